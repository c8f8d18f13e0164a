// Stand-in for the Google Maps ready callback (com.google.android.gms.maps.OnMapReadyCallback),
// part of a plain stand-in for the map renderer: Google Play services is not here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
