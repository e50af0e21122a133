/*
 * Wraps CountDownTimer with an optional TextView and an optional finish callback. Both are set
 * through chained setters that return this, so the timer can be built, set up and started in one
 * expression. Each tick reads the fields as they are at that moment.
 */
package com.callemex.wumartmms.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown in milliseconds; shows "<seconds><tickStr>" on an optional view each tick and calls
 * back when it ends.
 */
public class CountDown extends CountDownTimer {
    private CountDownBack downBack;
    private TextView view;
    /**
     * Starts as "" so that, without setTickStr, the view shows the bare number instead of "null".
     */
    private String tickStr = "";

    public CountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDown setDownBack(CountDownBack downBack) {
        this.downBack = downBack;
        return this;
    }

    public CountDown setView(TextView view) {
        this.view = view;
        return this;
    }

    public CountDown setTickStr(String tickStr) {
        this.tickStr = tickStr;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null) {
            // Integer division truncates, so 59999 ms left with tickStr "s" shows "59s", and any
            // tick under 1000 ms shows "0s".
            view.setText(millisUntilFinished / 1000 + tickStr);
        }
    }

    @Override
    public void onFinish() {
        if (downBack != null) {
            downBack.countDownFinish();
        }
    }

    public interface CountDownBack {
        void countDownFinish();
    }
}
