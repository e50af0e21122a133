/*
 * Base for fragments that show a pull-to-refresh RecyclerView using the shared common_list layout.
 * initViews binds the refresh layout, list and the empty and network views. initData installs the
 * refresh header, the subclass adapter and those views. setListener makes the fragment the refresh
 * delegate, and processLogic starts the first refresh. Subclasses load data in the
 * begin-refreshing callback and call stopRefreshing when loading ends.
 */
package com.callemex.wumartmms.fragment;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.widget.EmptyView;

public abstract class BaseRecyclerFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	protected RecyclerView commonList;
	protected LBaseAdapter adapter;
	protected BGARefreshLayout commonRefresh;
	protected EmptyView emptyView;
	protected EmptyView networkView;

	@Override
	protected void initData() {
		commonRefresh.setRefreshViewHolder(CommonUtils.getBGARefreshViewHolder(commonList, false));
		// The adapter field is assigned inline here because the next two lines use it. commonList
		// must already be bound by initViews.
		commonList.setAdapter(adapter = getLBaseAdapter());
		adapter.setEmptyView(emptyView);
		adapter.setNetworkView(networkView);
	}

	@Override
	protected void initViews() {
		commonRefresh = $(R.id.common_refresh);
		commonList = $(R.id.common_list);
		emptyView = $(R.id.empty_view);
		networkView = $(R.id.network_view);
	}

	@Override
	protected int loadLayoutId() {
		seavStatus = true;
		return R.layout.common_list;
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false tells the refresh layout not to start loading more, so the list reloads
		// only through pull-down refresh.
		return false;
	}

	@Override
	protected void processLogic() {
		commonRefresh.beginRefreshing();
	}

	protected abstract LBaseAdapter getLBaseAdapter();

	@Override
	protected void setListener() {
		commonRefresh.setDelegate(this);
	}

	protected void stopRefreshing() {
		commonRefresh.endRefreshing();
		// Ends the refresh animation and then lets the adapter show its empty view.
		adapter.showEmptyView();
	}
}
