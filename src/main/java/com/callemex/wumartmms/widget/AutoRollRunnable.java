/*
 * Drives the header's auto-advance: once started, it moves the owning view's pager forward one
 * page, then reposts itself on the view's handler every 3.5 seconds until stopped.
 */
package com.callemex.wumartmms.widget;

/**
* 自动轮播的任务
*/
class AutoRollRunnable implements Runnable {
    final RollHeaderView rollHeaderView;

    boolean isRunning;
    AutoRollRunnable(RollHeaderView rollHeaderView) {
        this.rollHeaderView=rollHeaderView;
        isRunning=false;
    }

    @Override
    public void run() {
        // isRunning ends the chain: when it is false, nothing is reposted.
        if (isRunning) {
            // 翻到下一页
            rollHeaderView.mViewPager.setCurrentItem(rollHeaderView.mViewPager.getCurrentItem()+1);
            // 延迟3.5秒 继续
            rollHeaderView.mHandler.postDelayed(this, 3500);
        }

    }

    public void start() {
        // Rolling needs at least two dots, so with zero or one ad this is a no-op and isRunning
        // stays false. Removing callbacks first leaves only one pending post, and the first
        // advance comes after 3 seconds.
        if (!isRunning && rollHeaderView.dotList != null
                && rollHeaderView.dotList.size() > 1) {
            isRunning = true;
            rollHeaderView.mHandler.removeCallbacks(this);
            rollHeaderView.mHandler.postDelayed(this, 3000);
        }
    }

    public void stop() {
        if (isRunning && rollHeaderView.dotList != null
                && rollHeaderView.dotList.size() > 1) {
            // Removing the pending post ends the chain right away instead of waiting for the next
            // run to see the flag.
            rollHeaderView.mHandler.removeCallbacks(this);
            isRunning = false;
        }
    }
}
