/*
 * Connects the Baidu location SDK and map view to the activity base class. mListener passes each
 * result to one of two abstract hooks and stops mLocClient when a request finishes. The lifecycle
 * overrides pass resume, pause and destroy on to mMapView whenever a subclass has assigned it.
 */
package com.callemex.wumartmms.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.callemex.wumartmms.listener.BaiLocationListener;

/**
 * Location base: subclasses create mLocClient and register mListener; each fix ends in
 * onLocationSuccess or onLocationFail and stops the client. A MapView set by a subclass follows the
 * activity's lifecycle.
 */
public abstract class BaseLoactionActivty extends BaseActivity{
    protected LocationClient mLocClient;
    protected BaiduMap mBaiduMap;
    protected MapView mMapView;

    protected BDLocationListener mListener = new BaiLocationListener() {
        @Override
        protected void locationSuccess(BDLocation location) {
            onLocationSuccess(location);
        }

        @Override
        protected void locationFail() {
            onLocationFail();
        }

        @Override
        protected void locationFinsh() {
            // mLocClient is null until a subclass assigns it, and in that case the stop is
            // skipped.
            if (mLocClient != null) {
                mLocClient.stop();
            }
        }
    };

    protected abstract void onLocationSuccess(BDLocation location);

    protected abstract void onLocationFail();

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own pause and destroyed before super.onDestroy,
        // the reverse of onResume, where super runs first.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}
