// Stand-in for the Google Maps image factory (com.google.android.gms.maps.model.BitmapDescriptorFactory),
// part of a plain stand-in for the map renderer: Google Play services is not here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
