/*
 * Base for list screens with pull-to-refresh. It supplies a shared list layout, attaches the
 * subclass's adapter together with its empty and network-error views, and starts a refresh as soon
 * as the screen is created. This class is the refresh delegate, so subclasses load their data in
 * the refresh callback and call stopRefreshing when they are done.
 */
package com.callemex.wumartmms.activity;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.widget.EmptyView;

public abstract class BaseRecyclerActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    protected RecyclerView commonList;
    protected BGARefreshLayout commonRefresh;//刷新控件
    protected EmptyView emptyView, networkView;//加载数据需要的控件

    protected LBaseAdapter adapter;

    protected abstract LBaseAdapter getLBaseAdapter();

    @Override
    protected int loadLayoutId() {
        return R.layout.a_common_list;
    }

    @Override
    protected void initViews() {
        commonRefresh = $(R.id.common_refresh);
        commonList = $(R.id.common_list);
        emptyView = $(R.id.empty_view);
        networkView = $(R.id.network_view);
    }

    @Override
    protected void initData() {
        commonRefresh.setRefreshViewHolder(CommonUtils.getBGARefreshViewHolder(commonList, false));
        // The adapter is kept in the field as well as set on the list, so that stopRefreshing can
        // reach it.
        commonList.setAdapter(adapter = getLBaseAdapter());
        adapter.setEmptyView(emptyView);
        adapter.setNetworkView(networkView);
    }

    @Override
    protected void processLogic() {
        commonRefresh.beginRefreshing();//下拉刷新
    }

    @Override
    protected void setListener() {
        commonRefresh.setDelegate(this);
    }

    protected void stopRefreshing() {
        commonRefresh.endRefreshing();
        adapter.showEmptyView();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
