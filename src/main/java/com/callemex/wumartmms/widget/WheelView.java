/*
 * Scrolling picker with one item per row of fixed 40 dp height, highlighting the item in the
 * middle row. setItems builds the rows with offset blank rows at each end, so scrollY / itemHeight
 * is directly the item index. A touch release starts scrollerTask, which polls until the fling
 * stops, snaps to a whole row and passes the index through onSelected to the listener. setSeletion
 * selects first and scrolls afterwards.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical picker over items shown by their "name". offset blank rows above and below keep the
 * first and last item reachable in the middle row; when scrolling stops the wheel snaps to the
 * row in the middle and reports it to the OnWheelViewListener.
 */
public class WheelView extends ScrollView {
    private LinearLayout views;
    private List<Map<String, String>> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private int itemHeight;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    // Checks every 50 ms whether the scroll has stopped, then snaps to the nearest row.
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // Still moving: remember the position and check again, so the snap waits until two
            // reads 50 ms apart agree.
            if (initialY != getScrollY()) {
                initialY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // With itemHeight 40 px, a stop at scrollY 95 gives round(2.375) = 2, snaps to 80 and
            // selects item 2.
            int index = Math.round((float) initialY / itemHeight);
            smoothScrollTo(0, index * itemHeight);
            onSelected(index);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * Must be set before setItems, which adds the blank rows, since refreshItemView and onMeasure
     * use the current value.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<Map<String, String>> list) {
        items.clear();
        // The list is copied, so later additions or removals in the caller's list do not reach the
        // wheel.
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) views.addView(createView(""));
        for (Map<String, String> item : items) views.addView(createView(item.get("name")));
        for (int i = 0; i < offset; i++) views.addView(createView(""));
        refreshItemView();
        requestLayout();
    }

    public void setSeletion(final int position) {
        onSelected(position);
        // The scroll is posted so it runs after the new rows have been laid out; ScrollView limits
        // scrollTo to its child's height.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setSingleLine(true);
        tv.setText(text);
        return tv;
    }

    private void onSelected(int index) {
        // Out-of-range indexes are ignored, leaving the selection and listener untouched.
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        refreshItemView();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    // The middle (selected) row is dark, the others grey.
    private void refreshItemView() {
        // Child i is item i - offset: with offset 1, selectedIndex 0 darkens child 1, the first
        // real row.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    /**
     * Example: offset 1 gives 3 × 40 dp = 120 dp regardless of the parent's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows exactly offset rows above and below the middle row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The fling goes on after the finger lifts, so the start position is noted and the
            // check is delayed.
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, Map<String, String> item);
    }
}
