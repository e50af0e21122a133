// Stand-in for the pull-to-refresh library's BGARefreshLayout (cn.bingoogolapple.refreshlayout):
// a vertical layout holding its content from XML, with a refresh header above it that shows while
// refreshing. Refreshing starts from beginRefreshing() or from pulling the content down at its top.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        /** Refreshing started; call endRefreshing() when done. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** The content was scrolled to its end; true when more is being loaded. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mRefreshViewHolder;
    private View mRefreshHeaderView;
    private View mCustomHeaderView;
    private View mContentView;
    private boolean mRefreshing;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mPulling;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContentView = getChildAt(getChildCount() - 1);
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Puts the holder's header at the top, hidden until refreshing.
     */
    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        if (mRefreshHeaderView != null) {
            removeView(mRefreshHeaderView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mRefreshHeaderView = refreshViewHolder == null ? null : refreshViewHolder.getRefreshHeaderView();
        if (mRefreshHeaderView != null) {
            if (mRefreshHeaderView.getParent() != null) {
                ((android.view.ViewGroup) mRefreshHeaderView.getParent()).removeView(mRefreshHeaderView);
            }
            addView(mRefreshHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRefreshHeaderView.setVisibility(mRefreshing ? VISIBLE : GONE);
        }
    }

    /**
     * Shows a view of the app's own between the refresh header and the content.
     *
     * @param scrollable whether the header is meant to scroll with the content; it stays fixed here
     */
    public void setCustomHeaderView(View customHeaderView, boolean scrollable) {
        if (mCustomHeaderView != null) {
            removeView(mCustomHeaderView);
        }
        mCustomHeaderView = customHeaderView;
        if (customHeaderView != null) {
            if (customHeaderView.getParent() != null) {
                ((android.view.ViewGroup) customHeaderView.getParent()).removeView(customHeaderView);
            }
            addView(customHeaderView, mRefreshHeaderView == null ? 0 : 1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Starts refreshing: shows the header and asks the delegate to refresh. Does nothing while
     * already refreshing or without a delegate.
     */
    public void beginRefreshing() {
        if (mRefreshing || mDelegate == null) {
            return;
        }
        mRefreshing = true;
        if (mRefreshHeaderView != null) {
            mRefreshHeaderView.setVisibility(VISIBLE);
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.changeToRefreshing();
        }
        mDelegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    /**
     * Ends refreshing and hides the header.
     */
    public void endRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mRefreshHeaderView != null) {
            mRefreshHeaderView.setVisibility(GONE);
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndRefreshing();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean canPull() {
        return !mRefreshing && mDelegate != null && mRefreshHeaderView != null
                && (mContentView == null || !mContentView.canScrollVertically(-1));
    }

    /** Distance the content has to be pulled down to refresh on release. */
    private float refreshDistance() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    startPull();
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && event.getY() - mDownY > mTouchSlop && canPull()) {
                    startPull();
                }
                if (mPulling) {
                    if (event.getY() - mDownY >= refreshDistance()) {
                        mRefreshViewHolder.changeToReleaseRefresh();
                    } else {
                        mRefreshViewHolder.changeToPullDown();
                    }
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && event.getY() - mDownY >= refreshDistance()) {
                        beginRefreshing();
                    } else if (!mRefreshing) {
                        mRefreshHeaderView.setVisibility(GONE);
                    }
                    return true;
                }
                return false;
            default:
                return mPulling;
        }
    }

    private void startPull() {
        mPulling = true;
        mRefreshHeaderView.setVisibility(VISIBLE);
        mRefreshViewHolder.changeToPullDown();
    }
}
