/*
 * HorizontalScrollView subclass that only stores an Activity, a screen width and the LinearLayout
 * holding the column items, all passed in together through setParam.
 */
package com.callemex.wumartmms.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 可横向滚动的栏目条
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private Activity activity;
    private int screenWidth;
    private LinearLayout content;

    /**
     * Only the layout-inflation constructor exists, so this view is created from XML.
     */
    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 传入所在界面、屏幕宽度和放栏目项的布局
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.content = content;
    }
}
