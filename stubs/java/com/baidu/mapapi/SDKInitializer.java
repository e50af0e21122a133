// Stand-in for the map SDK's SDKInitializer (com.baidu.mapapi): the map stand-in needs no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context applicationContext) {
    }
}
