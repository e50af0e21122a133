/*
 * Lays out a horizontal row of steps built from a list of StepItem, one vertical image-over-title
 * column per item. bindData and setStepItemWidth both store their value and rebuild every child
 * through notifyDataSetChanged. setStepBack only stores the listener, which each click reads when
 * it happens, so it can be set before or after binding. Finished items are drawn selected, with a
 * green title.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of guide steps: each shows its image and title, a finished step is drawn selected. A tap on
 * a step is reported through StepBack with the step and its position.
 */
public class StepsView extends LinearLayout {
    /**
     * Replaced, not copied, by bindData; null makes the row empty.
     */
    private List<StepItem> items = new ArrayList<>();
    private StepBack stepBack;
    /**
     * Width of each step in dp; any value of 0 or below uses equal weights instead.
     */
    private int stepItemWidth;

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Width of one step in dp; 0 (the default) shares the row equally.
     */
    public void setStepItemWidth(int width) {
        this.stepItemWidth = width;
        notifyDataSetChanged();
    }

    public void bindData(List<StepItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setStepBack(StepBack stepBack) {
        this.stepBack = stepBack;
    }

    /**
     * Removes every child and builds them again from items, so it must run after any change to the
     * list or its items for the row to match.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final StepItem item = items.get(i);
            final int position = i;
            LinearLayout step = new LinearLayout(getContext());
            step.setOrientation(VERTICAL);
            step.setGravity(Gravity.CENTER_HORIZONTAL);
            step.setPadding(0, dp(6), 0, dp(6));
            ImageView image = new ImageView(getContext());
            image.setImageResource(item.getImageResId());
            // Selected state on the image and the column lets a state-list drawable show a
            // finished step differently.
            image.setSelected(item.isFinish());
            step.addView(image, new LayoutParams(dp(28), dp(28)));
            TextView title = new TextView(getContext());
            title.setText(item.getStepTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(item.isFinish() ? Color.parseColor("#2E7D32") : Color.parseColor("#666666"));
            title.setPadding(0, dp(4), 0, 0);
            step.addView(title);
            step.setSelected(item.isFinish());
            step.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stepBack != null) {
                        // position is the index in items at build time, e.g. the third step
                        // reports 2.
                        stepBack.stepBack(item, position);
                    }
                }
            });
            if (stepItemWidth > 0) {
                addView(step, new LayoutParams(dp(stepItemWidth), LayoutParams.WRAP_CONTENT));
            } else {
                // Width 0 with weight 1 gives each step an equal share: four steps in a 320 dp row
                // get 80 dp each.
                addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    /**
     * Converts dp to pixels for this screen, truncating the fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface StepItem {
        int getImageResId();

        String getStepTitle();

        boolean isFinish();
    }

    public interface StepBack {
        void stepBack(StepItem item, int position);
    }
}
