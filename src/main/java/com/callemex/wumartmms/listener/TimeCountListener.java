/*
 * Callback for the end of a custom timer, with tag codes for normal and finished.
 */
package com.callemex.wumartmms.listener;

/**
 * 自定义定时器的监听
 * 
 */
public interface TimeCountListener {

    static final int TAG_NOMAL = 0;
    static final int TAG_FINISH = -1;

    /**
     * 定时结束回调
     */
    void onTimeCountFinish(int tag);
}
