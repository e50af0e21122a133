package com.callemex.wumartmms.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.callemex.wumartmms.activity.MainAct;

/**
 * 极光消息接收
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * Extras are required for both branches. Received notifications are re-sent with all their
     * extras under an app-specific action, to this app alone. Opened notifications start MainAct.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            if (TextUtils.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED, intent.getAction())) {
                Intent forward = new Intent("com.callemex.wumartmms.ACTION_NOTIFICATION_RECEIVED");
                forward.putExtras(intent.getExtras());
                forward.setPackage(context.getPackageName());
                context.sendBroadcast(forward);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Intent openMain = new Intent(context, MainAct.class);
                // A receiver's context is not an Activity, so starting one without this flag
                // throws.
                openMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openMain);
            }
        }
    }
}
