/*
 * Status codes passed as the code argument of onServerStatus, together with that callback.
 */
package com.callemex.wumartmms.listener;

public interface IServerStatusListener {
	int SERVER_DROPPED = 0;
	int SERVER_CONNECTED = 1;
	int SERVER_LOGIN = 2;
	int SERVER_LOGOUT = 4;

	/**
	 * 服务器连接状态的监听
	 * 
	 * @param code
	 * @param data
	 */
	void onServerStatus(int code, Object data);
}
