// Stand-in for the map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map): makes marker images.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
