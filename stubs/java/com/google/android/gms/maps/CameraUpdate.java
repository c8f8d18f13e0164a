// Stand-in for a Google Maps camera move (com.google.android.gms.maps.CameraUpdate), part of a
// plain stand-in for the map renderer: Google Play services is not here. It only holds the target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
