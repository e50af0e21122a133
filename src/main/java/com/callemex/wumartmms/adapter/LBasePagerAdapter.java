/*
 * Keeps its own copy of the page data and builds each page through newView when the pager asks for
 * one, adding the view to the container and removing it when the page is destroyed. bindData
 * replaces the whole list. Because getItemPosition reports POSITION_NONE, every page is rebuilt
 * after each notifyDataSetChanged.
 */
package com.callemex.wumartmms.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器：每一页由newView根据数据创建
 */
public abstract class LBasePagerAdapter<T> extends PagerAdapter {

    /**
     * Owned copy: bindData copies the caller's list, so later changes to that list do not reach
     * the pager until bindData is called again.
     */
    private List<T> datas = new ArrayList<>();

    public abstract View newView(T item);

    /**
     * 超出范围时返回null
     */
    public T getItem(int position) {
        if (position < 0 || position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void bindData(List<T> list) {
        datas.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No bounds check here, unlike getItem; ViewPager only asks for positions below getCount.
        View view = newView(datas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity
        // comparison pairs them.
        return view == object;
    }

    /**
     * 数据变化后重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
