/*
 * Lays out every item of a BaseAdapter as ordinary children of a LinearLayout instead of recycled
 * list rows. Setting an adapter binds it at once, and calling bindLinearLayout again after the
 * data changes either rebuilds the children or adds more.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 将listview item 绘制成linearLayout
 *
 */
public class LinearLayoutForListView extends LinearLayout {

    // 绑定的适配器
    private BaseAdapter adapter;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 绑定布局
     */
    public void bindLinearLayout() {
        bindLinearLayout(true);
    }

    /**
     * 绑定布局
     */
    public void bindLinearLayout(boolean isRemove) {
        // Needs setAdapter to have been called first. The count is read before any child is
        // removed.
        int count = adapter.getCount();
        if (isRemove) this.removeAllViews();
        for (int i = 0; i < count; i++) {
            // No convertView or parent is passed, so no existing view is offered to the adapter
            // for reuse.
            View v = adapter.getView(i, null, null);
            // Inserting at index i puts the new rows first. With isRemove false, two old children
            // and three items end up as new rows 0–2 and old rows 3–4.
            this.addView(v, i);
        }
    }

    public BaseAdapter getAdpater() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        bindLinearLayout();
    }
}
