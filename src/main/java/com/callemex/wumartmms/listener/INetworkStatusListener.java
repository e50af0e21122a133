package com.callemex.wumartmms.listener;

/**
 * 网络状态通知监听接口
 */
public interface INetworkStatusListener {

	/**
	 * Values passed to onStateChange; no other state values are defined here.
	 */
	int NET_VALID = 0;
	int NET_INVALID = 1;

    /**
     * 状态改变的时候通知
     *
     * @param state NET_VALID 联网有效状态 &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    NET_INVALID 无网络连接
     */
	void onStateChange(int state);
}
