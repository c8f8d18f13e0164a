// Stand-in for a Google Play services API key (com.google.android.gms.common.api.Api), part of a
// plain stand-in for the device's location service: Google Play services is not here.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
