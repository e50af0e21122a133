package com.callemex.wumartmms.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.callemex.wumartmms.listener.TimeCountListener;

/**
 * Countdown on a send button: disabled with "<seconds><tickText>" while running, enabled with
 * finishText at the end; a context that is a TimeCountListener is told with the tag.
 */
public class TimeCount extends CountDownTimer {
    private Context context;
    private int tag;
    private Button btn;
    private String finishText;
    private String tickText;

    public TimeCount(Context context, int tag, long millisInFuture, long countDownInterval, Button btn, String finishText, String tickText) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.tag = tag;
        this.btn = btn;
        this.finishText = finishText;
        this.tickText = tickText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setText(millisUntilFinished / 1000 + tickText);
    }

    @Override
    public void onFinish() {
        btn.setText(finishText);
        btn.setEnabled(true);
        if (context instanceof TimeCountListener) {
            ((TimeCountListener) context).onTimeCountFinish(tag);
        }
    }
}
