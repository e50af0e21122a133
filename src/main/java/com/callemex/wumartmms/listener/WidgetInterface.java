package com.callemex.wumartmms.listener;

import android.app.Activity;

public interface WidgetInterface {

    /**
     * 显示提示
     *
     * @param msg 提示信息
     */
    void showToast(String msg);

    /**
     * 获取Activity
     *
     * @return Activity
     */
    Activity getBaseActivty();

    /**
     * 显示加载框
     */
    void showLoadingView();

    /**
     * 隐藏加载框
     */
    void hideLoadingView();

    /**
     * Shows the message as a dialog. HttpCallBack calls it when the server returns code "201".
     */
    void notifyDialog(String message);

}
