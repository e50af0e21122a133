/*
 * Pull-to-refresh container: a hidden header text above a vertical RecyclerView that takes the
 * remaining height. A downward drag of more than 60 dp while the list is at its top is taken from
 * the list in onInterceptTouchEvent, and releasing it in onTouchEvent calls refresh(). The
 * refreshing flag blocks new pulls until setRefreshSuccess clears it.
 */
package com.callemex.wumartmms.widget.zrclist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新列表：顶部是刷新提示，下面是竖直列表。refresh()或在列表顶部下拉都会显示提示并通知开始刷新，
 * setRefreshSuccess()结束刷新。
 */
public class ZrcListView extends LinearLayout {

    public interface OnStartListener {
        void onStart();
    }

    private TextView header;
    private RecyclerView listView;
    private OnStartListener onStartListener;
    private boolean refreshing;
    private float downY;
    private float pullDistance;

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pull threshold in pixels; at density 2 it is 120 px, and a fifth of it pads the header.
        pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (pullDistance / 5);
        header.setPadding(0, padding, 0, padding);
        header.setText("正在刷新...");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnRefreshStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    /**
     * 显示刷新提示并开始刷新
     */
    public void refresh() {
        // Set before the listener runs, so the listener may call setRefreshSuccess straight away.
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (onStartListener != null) {
            onStartListener.onStart();
        }
    }

    /**
     * 刷新完成
     */
    public void setRefreshSuccess() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start point is noted here because, once the gesture is intercepted, onTouchEvent
            // does not get the down event.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isPulled(ev)) {
            // Returning true takes the rest of the gesture away from the list and sends it to
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isPulled(ev)) {
            refresh();
        }
        // Always consumes the event so the up event of an intercepted pull arrives here.
        return true;
    }

    // 列表已在顶部且向下拉过一段距离
    private boolean isPulled(MotionEvent ev) {
        return !refreshing && !listView.canScrollVertically(-1) && ev.getY() - downY > pullDistance;
    }
}
