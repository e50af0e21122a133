package com.callemex.wumartmms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in the ":remote" process (see the manifest) and asks to be restarted when the system stops
 * it, so the app keeps a process alive for its push messages.
 */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
