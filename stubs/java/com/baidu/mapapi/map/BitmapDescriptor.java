// Stand-in for the map SDK's BitmapDescriptor (com.baidu.mapapi.map): the image of a marker, which
// the renderer stand-in draws as a plain dot.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
