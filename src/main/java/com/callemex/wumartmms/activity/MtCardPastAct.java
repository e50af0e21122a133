/*
 * Shows a pull-to-refresh list of the user's cards fetched with type "2", which the title calls
 * used-up void cards. The inherited recycler screen supplies the refresh layout, adapter and empty
 * view. This class provides the adapter, the empty-state text and image, and the request made on
 * each refresh.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.adapter.MtCardAdapter;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtCardPastAct extends BaseRecyclerActivity {

    @Override
    protected LBaseAdapter getLBaseAdapter() {
        return new MtCardAdapter();
    }

    @Override
    protected void initData() {
        setTitleStr("已消费完的作废卡");
        // The empty view is configured before the inherited setup runs.
        emptyView.setMessageStr("暂无已消费完的作废卡");
        emptyView.setImageViewId(R.mipmap.ic_order_empty);
        super.initData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Map<String,Object> param = new HashMap<>();
        // "2" is the list type sent with every refresh of this screen.
        param.put("type","2");
        HttpUtil.http(Url.SEARCH_MT_CARDLIST,param,new HttpCallBack<List<MtCard>>(this,"mtcardList",false) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh indicator is stopped in the finish hook, so it ends on both success
                // and failure.
                stopRefreshing();
            }

            @Override
            protected void onResult(List<MtCard> result) {
                // The returned list goes to the adapter with true as the second argument, followed
                // by a full redraw.
                adapter.addItems(result,true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static void startMtCardPastAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity,MtCardPastAct.class));
    }
}
