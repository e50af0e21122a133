/*
 * Turns each Baidu location callback into one of two outcomes for a subclass. A GPS, network or
 * offline fix goes to locationSuccess, while a null location, a server error or any other result
 * type goes to locationFail. Either way locationFinsh is called afterwards, so work shared by both
 * outcomes belongs there.
 */
package com.callemex.wumartmms.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

abstract public class BaiLocationListener implements BDLocationListener {


    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || location.getLocType() == BDLocation.TypeServerError) {
            locationFail();
        } else {
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:// GPS定位结果
                case BDLocation.TypeNetWorkLocation:// 网络定位结果
                case BDLocation.TypeOffLineLocation:// 离线定位结果
                    locationSuccess(location);
                    break;
                default:
                    locationFail();
                    break;
            }
        }
        locationFinsh();
    }

    /**
     * 定位成功
     *
     * @param location
     */
    abstract protected void locationSuccess(BDLocation location);

    /**
     * 定位失败
     */
    abstract protected void locationFail();

    abstract protected void locationFinsh();
}
