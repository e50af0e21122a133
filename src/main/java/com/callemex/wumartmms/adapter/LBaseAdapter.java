/*
 * Base RecyclerView adapter that keeps a list of items sharing one row layout, plus an optional
 * header view at adapter position 0. Every position-based method shifts by one while a header is
 * set, so list index equals adapter position minus one. Each bound row stores its list index as
 * its tag, and the click listener set when the row is created reads it back to call onItemClick.
 * Subclasses bind data by overriding onBind or refreshItem. Grid and staggered-grid layouts give
 * the header the full width, and showEmptyView toggles the empty and network views from the list
 * size and network state.
 */
package com.callemex.wumartmms.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callemex.wumartmms.bean.ViewHolder;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LBaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Indexes in this list are the real positions, one less than adapter positions while a header
     * is set.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected int layoutId;
    protected View emptyView;
    protected View networkView;

    public LBaseAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The context is not used; only the layout id is kept.
     */
    public LBaseAdapter(Context context, int layoutId) {
        this(layoutId);
    }


    //在这里实现item的数据绑定;
    public void onBind(BaseHolder holder, int pos, T item) {
        // Default binding wraps the row view and passes it to refreshItem, so a subclass that
        // overrides onBind skips refreshItem unless it calls super.
        refreshItem(new ViewHolder(holder.itemView), item);
    }

    //不实现onBind的子类在这里绑定数据
    protected void refreshItem(ViewHolder vHolder, T item) {
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // TYPE_HEADER is honoured only while mHeaderView is set; otherwise the row layout is
        // inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new BaseHolder(mHeaderView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new BaseHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the list index set in onBindViewHolder; a row without an Integer
                    // tag ignores the click.
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof Integer) {
                        onItemClick(mDatas.get(Integer.valueOf(tag.toString())));
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            // Example: with a header, adapter position 3 binds mDatas.get(2) and is tagged 2.
            int realPosition = mHeaderView == null ? position : position - 1;
            holder.itemView.setTag(realPosition);
            onBind(holder, realPosition, mDatas.get(realPosition));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while a header view is set.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With three columns the header takes span 3, each normal row span 1.
                    return getItemViewType(position) == TYPE_HEADER
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the header row of a staggered grid has its layout params changed.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getItemViewType() == TYPE_HEADER) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    protected void onItemClick(T item) {

    }


    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, the header's own holder maps to -1.
        return mHeaderView == null ? position : position - 1;
    }

    public int getItemCount() {

        // Example: five items plus a header give six rows.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public void addItems(List<T> datas) {
        if (ArrayUtil.isNotEmpty(datas)) {
            int start = mDatas.size();
            mDatas.addAll(datas);
            // The first batch into an empty list refreshes the whole list; a later one is inserted
            // after the rows already there (and the header).
            if (start == 0) notifyDataSetChanged();
            else notifyItemRangeInserted(mHeaderView == null ? start : start + 1, datas.size());
        }
    }

    public void addItem(T item) {
        mDatas.add(item);
        // Any single add redraws the whole list.
        notifyDataSetChanged();
    }


    public void addItems(List<T> datas, boolean isRefresh) {
        if (isRefresh) {
            // After the clear, addItems sees a start of 0 and redraws the whole list.
            mDatas.clear();
            notifyDataSetChanged();
        }
        addItems(datas);
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public boolean isEmpty() {
        return ArrayUtil.isEmpty(mDatas);
    }


    // 首部HeaderView
    protected View mHeaderView;

    public void setHeaderView(View headerView) {
        // A header already set is reported removed from position 0, a new one inserted there.
        if (mHeaderView != null) notifyItemRemoved(0);
        mHeaderView = headerView;
        if (headerView != null) notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setNetworkView(View networkView) {
        this.networkView = networkView;
    }

    public void showEmptyView() {
        if (networkView != null) {
            boolean hasNetWork = CommonUtils.isNetworkAvailable(networkView.getContext());
            // The network view shows only when there is no network and the list is empty.
            networkView.setVisibility(hasNetWork || !isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            // While the network view is visible the empty view is hidden, so at most one of the
            // two is shown.
            if (networkView != null && networkView.getVisibility() == View.VISIBLE)
                emptyView.setVisibility(View.GONE);
            else emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void showNoDataView() {
        showEmptyView();
    }

}
