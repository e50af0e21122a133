// Stand-in for the map SDK's OverlayOptions (com.baidu.mapapi.map): the description an Overlay is
// made from by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
