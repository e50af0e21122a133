// Stand-in for the map SDK's BaiduMapOptions (com.baidu.mapapi.map): settings of a MapView made in
// code; the renderer stand-in draws the same map whatever they say.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    public BaiduMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions scrollGesturesEnabled(boolean enabled) {
        return this;
    }
}
