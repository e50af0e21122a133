/*
 * Receives JPush broadcasts. For a received notification it re-broadcasts the extras as an in-app
 * broadcast, and every other push action is ignored.
 */
package com.callemex.wumartmms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class WumartReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The push extras; they are only used for the notification-received action.
        Bundle bundle = intent.getExtras();
        // Only the notification-received branch does any work; registration, custom messages,
        // opens and connection changes fall through without effect.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //注册成功
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //接收到消息
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //接收到通知
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //用户打开通知
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } else {

        }
    }

    //将通知内容转发为应用内广播
    private void processCustomMessage(Context context, Bundle bundle) {
        // Receivers must register for this exact action string. All push extras are copied into it
        // unchanged, and only this app's receivers get it.
        Intent msgIntent = new Intent("com.callemex.wumartmms.ACTION_NOTIFICATION_RECEIVED");
        msgIntent.putExtras(bundle);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }
}
