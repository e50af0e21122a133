// Stand-in for the location SDK's LocationClient (com.baidu.location), playing the device's
// location service. Each start() makes one fix from the app's SharedPreferences "baidu_location":
// String keys "latitude" and "longitude" give a satellite fix there; missing keys, or boolean
// "fail" true, give a failed fix. The fix reaches every registered listener on the main looper
// after start() returns, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PREFS_NAME = "baidu_location";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    /** Bumped by stop(), so fixes requested before it are dropped. */
    private int stopCount;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        final int requestedAt = stopCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || requestedAt != stopCount) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        stopCount++;
    }

    private BDLocation locate() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        BDLocation location = new BDLocation();
        String latitude = prefs.getString("latitude", null);
        String longitude = prefs.getString("longitude", null);
        if (prefs.getBoolean("fail", false) || latitude == null || longitude == null) {
            location.setLocType(BDLocation.TypeServerError);
            return location;
        }
        try {
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            location.setLocType(BDLocation.TypeGpsLocation);
        } catch (NumberFormatException e) {
            location.setLatitude(Double.MIN_VALUE);
            location.setLongitude(Double.MIN_VALUE);
            location.setLocType(BDLocation.TypeServerError);
        }
        return location;
    }
}
