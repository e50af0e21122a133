// Stand-in for the ORM library's LitePalApplication (org.litepal): an Application that makes
// itself the context the stored objects (org.litepal.crud.DataSupport) open their database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /**
     * The running application. Falls back to the process's application when it is not a
     * LitePalApplication.
     */
    public static Context getContext() {
        if (sContext == null) {
            sContext = android.app.ActivityThread.currentApplication();
        }
        return sContext;
    }
}
