/*
 * Lists coupons that are used or expired on a pull-to-refresh list. Each refresh requests the
 * coupon list with a type parameter and fills the adapter with the result, stopping the spinner
 * when the request finishes.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.adapter.CouponsAdapter;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:优惠券使用和过期界面
 */
public class CouponsPastAct extends BaseRecyclerActivity {
    @Override
    protected LBaseAdapter getLBaseAdapter() {
        // Assigns the shared adapter field here as well as returning it.
        return adapter=new CouponsAdapter(this,true);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("已使用或已过期的优惠券");
        emptyView.setImageViewId(R.mipmap.coupon_no);
        emptyView.setMessageStr("暂无过期的优惠券");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        Map<String,Object> params=new HashMap<>();
        // The type is sent as the string "1", unlike the numeric parameter on the banner request.
        params.put("type","1");
        HttpUtil.http(Url.SEARCH_CUST_COUPON,params,new HttpCallBack<List<Coupons>>(this,"couponList",false) {
            @Override
            public void onFinish() {
                super.onFinish();
                stopRefreshing();
            }

            @Override
            protected void onResult(List<Coupons> pageList) {
                // The adapter is filled from the response and redrawn; stopRefreshing runs in
                // onFinish, outside this branch.
                adapter.addItems(pageList, true);
                adapter.notifyDataSetChanged();
            }
        });

    }
    public static void startCouponsPastAct(BaseActivity activity){
        activity.startActivity(new Intent(activity,CouponsPastAct.class));
    }
}
