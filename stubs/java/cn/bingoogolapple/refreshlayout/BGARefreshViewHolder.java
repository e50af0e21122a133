// Stand-in for the pull-to-refresh library's BGARefreshViewHolder (cn.bingoogolapple.refreshlayout):
// makes the header a BGARefreshLayout shows while it refreshes, and follows its states.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

public abstract class BGARefreshViewHolder {

    protected final Context mContext;
    protected final boolean mIsLoadingMoreEnabled;
    private View mRefreshHeaderView;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /** The header view, made once. */
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = createRefreshHeaderView();
        }
        return mRefreshHeaderView;
    }

    protected abstract View createRefreshHeaderView();

    /** The header is being pulled, but not far enough to refresh on release. */
    public abstract void changeToPullDown();

    /** The header is pulled far enough to refresh on release. */
    public abstract void changeToReleaseRefresh();

    /** Refreshing has started. */
    public abstract void changeToRefreshing();

    /** Refreshing has ended. */
    public abstract void onEndRefreshing();
}
