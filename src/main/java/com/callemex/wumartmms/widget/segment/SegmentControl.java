/*
 * Horizontal segmented switch drawn inside a white rounded border. setText rebuilds one
 * equal-width TextView per text, and setSelectedIndex recolours every child so only the chosen one
 * has a white background and blue text. Taps go through setSelectedIndex and then the listener,
 * but only when they change the selection.
 */
package com.callemex.wumartmms.widget.segment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of segments, one per text. A tap selects a segment and reports its index; setSelectedIndex
 * only changes the selection.
 */
public class SegmentControl extends LinearLayout {
    /**
     * White is used both for the border and as the unselected text and selected background.
     */
    private static final int COLOR = Color.WHITE;
    private static final int SELECTED_TEXT = Color.parseColor("#1E88E5");
    private int mCurrentIndex;
    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), COLOR);
        border.setCornerRadius(dp(4));
        setBackground(border);
    }

    public void setText(String... texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(14), dp(5), dp(14), dp(5));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected segment does nothing and sends no callback.
                    if (index == mCurrentIndex) {
                        return;
                    }
                    setSelectedIndex(index);
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the previous selection when still in range, else falls back to 0: index 2 with two
        // texts becomes 0.
        setSelectedIndex(mCurrentIndex < texts.length ? mCurrentIndex : 0);
    }

    /**
     * No range check: an index with no segment leaves none highlighted but is still stored and
     * returned by getmCurrentIndex.
     */
    public void setSelectedIndex(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is a TextView added by setText, so the cast holds.
            TextView item = (TextView) getChildAt(i);
            item.setSelected(i == index);
            item.setBackgroundColor(i == index ? COLOR : Color.TRANSPARENT);
            item.setTextColor(i == index ? SELECTED_TEXT : COLOR);
        }
    }

    public int getmCurrentIndex() {
        return mCurrentIndex;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
