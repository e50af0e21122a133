/*
 * Caches an item's child views by id, so repeated binds skip findViewById. Every setter and click
 * helper goes through getView, and the first lookup of each id fills the cache.
 */
package com.callemex.wumartmms.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder of LBaseAdapter. Looked-up views are kept by id, and the setters return the holder
 * so calls can be chained.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked: the caller's target type decides the view class, and a wrong type
     * fails with ClassCastException where the result is assigned. An id that is absent from the
     * item yields null, so it is searched for again on the next call.
     */
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    public BaseHolder setImageLevel(int id, int level) {
        ImageView imageView = getView(id);
        imageView.setImageLevel(level);
        return this;
    }

    public BaseHolder setImageResource(int id, int resId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * @param visible true 显示（VISIBLE），false 隐藏（GONE）
     */
    public BaseHolder setVisibility(boolean visible, int... ids) {
        for (int id : ids) {
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Takes a raw View visibility constant, so it can also set INVISIBLE, which
     * setVisibility(boolean, ...) cannot.
     */
    public BaseHolder setVisible(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public void setClickListener(int id, View.OnClickListener listener, Object tag) {
        View view = getView(id);
        // The tag is stored on the view itself, so one shared listener can read the clicked item
        // from v.getTag().
        view.setTag(tag);
        view.setOnClickListener(listener);
    }

    /**
     * Every listed view gets the same tag and listener. Unlike the setters this returns nothing,
     * so it must come last in a chain.
     */
    public void setClickListener(View.OnClickListener listener, Object tag, int... ids) {
        for (int id : ids) {
            setClickListener(id, listener, tag);
        }
    }
}
