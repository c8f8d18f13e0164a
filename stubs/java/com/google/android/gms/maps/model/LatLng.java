// Stand-in for the Google Maps coordinate (com.google.android.gms.maps.model.LatLng), part of a
// plain stand-in for the map renderer: Google Play services is not here.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
