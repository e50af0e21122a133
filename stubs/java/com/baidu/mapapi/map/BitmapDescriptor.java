// Stand-in for the map SDK's BitmapDescriptor (com.baidu.mapapi.map): the image of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

}
