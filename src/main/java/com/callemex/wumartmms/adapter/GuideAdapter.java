/*
 * Pages a fixed list of prebuilt views: a page's view is added to the container when instantiated
 * and removed when destroyed, and that view itself is the page key, matched by identity in
 * isViewFromObject.
 */
package com.callemex.wumartmms.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

	private List<View> viewList;
	
	public GuideAdapter(List<View> viewList){
		this.viewList = viewList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
