// Stand-in for the map SDK's UiSettings (com.baidu.mapapi.map): the renderer stand-in takes no
// gestures but marker taps, so the gesture settings change nothing.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
