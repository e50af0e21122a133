// Stand-in for the pull-to-refresh library's BGANormalRefreshViewHolder (cn.bingoogolapple.refreshlayout):
// a plain header with a spinner and a status text.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

    private static final String PULL_DOWN_TEXT = "下拉刷新";
    private static final String RELEASE_TEXT = "释放更新";
    private static final String REFRESHING_TEXT = "加载中...";

    private ProgressBar mProgressBar;
    private TextView mStatusText;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    protected View createRefreshHeaderView() {
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(mContext);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(mContext);
        int size = 3 * padding;
        header.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
        mStatusText = new TextView(mContext);
        mStatusText.setTextColor(Color.GRAY);
        mStatusText.setPadding(padding, 0, 0, 0);
        mStatusText.setText(PULL_DOWN_TEXT);
        header.addView(mStatusText);
        return header;
    }

    @Override
    public void changeToPullDown() {
        getRefreshHeaderView();
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(PULL_DOWN_TEXT);
    }

    @Override
    public void changeToReleaseRefresh() {
        getRefreshHeaderView();
        mProgressBar.setVisibility(View.GONE);
        mStatusText.setText(RELEASE_TEXT);
    }

    @Override
    public void changeToRefreshing() {
        getRefreshHeaderView();
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusText.setText(REFRESHING_TEXT);
    }

    @Override
    public void onEndRefreshing() {
        getRefreshHeaderView();
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusText.setText(PULL_DOWN_TEXT);
    }
}
