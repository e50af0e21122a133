package com.callemex.wumartmms.listener;

/**
 * 定位更新监听接口
 */
public interface ILocationUpdateListener {

    /**
     * 定位更新
     */
	void onLocationUpdate();
}
