/*
 * A vertical LinearLayoutManager whose only constructor keeps the normal item order and turns on
 * auto-measure.
 */
package com.callemex.wumartmms.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直方向的LinearLayoutManager，放在NestedScrollView中时按全部条目的高度测量RecyclerView，
 * 条目随外层一起滚动。
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {

    public WrappingLinearLayoutManager(Context context) {
        // false keeps the items in top-to-bottom order.
        super(context, VERTICAL, false);
        // 由条目的高度决定RecyclerView的高度（wrap_content）
        setAutoMeasureEnabled(true);
    }
}
