// Stand-in for the map SDK's SDKInitializer (com.baidu.mapapi): keeps the application context the
// map classes are used with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}
