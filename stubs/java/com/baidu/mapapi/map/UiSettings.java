// Stand-in for the map SDK's UiSettings (com.baidu.mapapi.map): which gestures the map accepts.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled;

    UiSettings(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }


}
