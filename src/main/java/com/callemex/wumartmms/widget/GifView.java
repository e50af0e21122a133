/*
 * Draws one dot that circles inside the view, its angle taken from the clock time since start.
 * onDraw schedules the next frame 50 ms later while not paused, and setPaused(false) starts the
 * loop again.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading animation: a dot turning round a circle while not paused.
 */
public class GifView extends View {
    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;
    private long start = System.currentTimeMillis();

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Resetting start makes the dot begin again from angle 0, on the right.
            start = System.currentTimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The dot's radius is a quarter of the view radius, and its centre moves on a circle of
        // radius r - dot, so the dot stays inside the view.
        float dot = r / 4f;
        // One full turn takes TURN_MS: 250 ms after start gives π/2, which puts the dot below the
        // centre because the y axis points down.
        double angle = 2 * Math.PI * ((System.currentTimeMillis() - start) % TURN_MS) / TURN_MS;
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * (r - dot),
                getHeight() / 2f + (float) Math.sin(angle) * (r - dot), dot, paint);
        if (!paused) {
            postInvalidateDelayed(50);
        }
    }
}
