package com.valrador.his.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts navigation to a point in the Google Maps app.
 */
public class GooleMapUtils {

    /**
     * Without the Google Maps app the same point opens as a maps web address in whatever app
     * takes it (usually the browser).
     */
    public static void goMap(Context context, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + lat + "," + lng));
            context.startActivity(webIntent);
        }
    }
}
