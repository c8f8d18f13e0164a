// Stand-in for the Google Play location entry point (com.google.android.gms.location.LocationServices),
// part of a plain stand-in for the device's location service: Google Play services is not here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
