// Stand-in for the Google Maps camera factory (com.google.android.gms.maps.CameraUpdateFactory),
// part of a plain stand-in for the map renderer: Google Play services is not here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
