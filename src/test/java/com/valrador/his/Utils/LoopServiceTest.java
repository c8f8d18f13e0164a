/*
 * Checks that LoopService, once the app has started it, posts the signed-in guard's location to
 * the backend. fix sets a provider's last known location in the shadow LocationManager. startLoop
 * takes the service intent the application queued and runs the service's create and startCommand.
 * waitForPosition polls the guard's stored lat and lng as strings. The second test gives two
 * providers different accuracies and then advances the main looper by a minute to trigger the next
 * post.
 */
package com.valrador.his.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valrador.his.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoopServiceTest extends AppTest {

    private static void fix(String provider, double lat, double lng, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        // Setting a provider again replaces its earlier fix, which is how the second test moves
        // the network position.
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(provider, location);
    }

    private static void startLoop() {
        Intent started = shadowOf((Application) app()).getNextStartedService();
        assertEquals(LoopService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers flags 0 and start id 1.
        Robolectric.buildService(LoopService.class, started).create().startCommand(0, 1);
    }

    private static void waitForPosition(int id, String lat, String lng) {
        // The comparison is on strings, so the backend must store the coordinates in exactly the
        // form given, for example "22.41".
        waitUntil(() -> lat.equals(guard(id).get("lat").getAsString()) && lng.equals(guard(id).get("lng").getAsString()));
    }

    /** The started service posts the stored guard's last known location. */
    @Test
    public void backgroundPositionIsPosted() {
        signIn(3, "guard3");
        fix(LocationManager.GPS_PROVIDER, 22.41, 114.21, 10);
        startLoop();
        waitForPosition(3, "22.41", "114.21");
    }

    @Test
    public void mostAccurateFixIsPostedAgainEveryMinute() {
        signIn(3, "guard3");
        fix(LocationManager.GPS_PROVIDER, 22.41, 114.21, 50);
        // Accuracy is a radius in metres, so the network fix (5) beats the GPS fix (50). That is
        // why 22.42 and 114.22 are expected, not the GPS values.
        fix(LocationManager.NETWORK_PROVIDER, 22.42, 114.22, 5);
        startLoop();
        waitForPosition(3, "22.42", "114.22");
        fix(LocationManager.NETWORK_PROVIDER, 22.43, 114.23, 5);
        // idleFor moves the main looper's clock forward a minute and runs the tasks that become
        // due, which produces the repeated post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitForPosition(3, "22.43", "114.23");
    }
}
