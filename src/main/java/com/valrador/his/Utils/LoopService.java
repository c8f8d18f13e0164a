package com.valrador.his.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valrador.his.Mode.ChangePosition2;

import java.util.List;

/**
 * Started by MyApp. Every minute, while a user is logged in, it posts the device's last known
 * location through ChangePosition2. The first post goes out right when the service starts.
 */
public class LoopService extends Service {

    /**
     * 60 s between two posts.
     */
    private static final long INTERVAL = 60 * 1000;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                int id = read();
                // -1 means nobody is logged in, so nothing is posted this time.
                if (id != -1) {
                    Location location = getLocation();
                    if (location != null) {
                        new ChangePosition2().changePosition(id, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
                    }
                }
                handler.postDelayed(this, INTERVAL);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start restarts the loop instead of running a second one.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The userId stored by LoginActivity, or -1 if none was stored.
     */
    private int read() {
        SharedPreferences sharedPreferences = getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("userId", -1);
    }

    /**
     * The most accurate last known location over all providers, or null when there is none or
     * the location permission is missing.
     */
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location bestLocation = null;
        try {
            List<String> providers = locationManager.getAllProviders();
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return bestLocation;
    }
}
