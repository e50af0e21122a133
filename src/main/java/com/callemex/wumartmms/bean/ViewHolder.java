/*
 * Extends BaseHolder so that setText keeps the ViewHolder type in chains. It also adds typed image
 * and text getters, an enable helper and a click helper that takes the tag first.
 */
package com.callemex.wumartmms.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.adapter.BaseHolder;

/**
 * 列表项的View持有者，供LBaseAdapter.refreshItem使用；设置方法返回自身以便链式调用
 */
public class ViewHolder extends BaseHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Overridden only to narrow the return type; BaseHolder.setText does the work, and chains can
     * then continue into setEnabled.
     */
    @Override
    public ViewHolder setText(int id, CharSequence text) {
        super.setText(id, text);
        return this;
    }

    public ViewHolder setEnabled(int id, boolean enabled) {
        getView(id).setEnabled(enabled);
        return this;
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    /**
     * 给每个id的View设置同一个tag和点击监听
     */
    public void setClickListener(Object tag, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Same effect as BaseHolder.setClickListener(listener, tag, ids), with the first two
            // arguments swapped.
            View view = getView(id);
            view.setTag(tag);
            view.setOnClickListener(listener);
        }
    }
}
