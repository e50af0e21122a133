/*
 * Lists e-cards that have already been recharged on a pull-to-refresh list. Each refresh sends
 * type "2" to the card search request and fills the adapter with the returned cards. The refresh
 * spinner stops once the request finishes.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.adapter.ECardAdapter;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:过往作废卡界面
 */
public class ECardPastAct extends BaseRecyclerActivity {
    @Override
    protected LBaseAdapter getLBaseAdapter() {
        return new ECardAdapter();
    }

    @Override
    protected void initData() {
        // The empty view is configured before super.initData runs, the opposite order to the
        // coupon screens.
        setTitleStr("已充值的作废卡");
        emptyView.setMessageStr("暂无已充值的作废卡");
        emptyView.setImageViewId(R.mipmap.card_no);
        super.initData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        Map<String,Object> params = new HashMap<>();
        params.put("type","2");
        HttpUtil.http(Url.SEARCH_ECARD, params, new HttpCallBack<List<ECard>>(this, "cardList", false) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs from onFinish, so the spinner stops after the request finishes, not only
                // after a result is delivered.
                stopRefreshing();
            }

            @Override
            protected void onResult(List<ECard> pageList) {
                // The returned cards fill the adapter and it is redrawn.
                adapter.addItems(pageList, true);
                adapter.notifyDataSetChanged();
            }
        });
    }
    public static void startECardPastAct(BaseActivity activity){
        activity.startActivity(new Intent(activity,ECardPastAct.class));
    }
}
