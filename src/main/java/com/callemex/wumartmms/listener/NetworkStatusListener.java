/*
 * Callback that reports whether the network is available after a change.
 */
package com.callemex.wumartmms.listener;

public interface NetworkStatusListener {

    void onStateChange(boolean isavailable);

}
