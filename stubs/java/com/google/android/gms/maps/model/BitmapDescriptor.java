// Stand-in for a Google Maps marker image (com.google.android.gms.maps.model.BitmapDescriptor),
// part of a plain stand-in for the map renderer: Google Play services is not here. It holds the
// drawable resource id the marker's label shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
