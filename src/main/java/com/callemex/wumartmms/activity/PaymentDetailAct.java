/*
 * Shows the income and spending list for one of four balance kinds (balance, small change, points,
 * rebate), chosen by an int index from the launching intent. That index selects a background, a
 * title and an endpoint from three parallel arrays, so it must stay within 0 to 3. initViews
 * inflates a header view, initData fills it and attaches it as the refresh layout's custom header,
 * then delegates to the parent. Each pull-to-refresh fetches the "itemList" array from the
 * selected endpoint into the adapter. Tapping the header's title opens an introduction screen for
 * that kind.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.adapter.BaseHolder;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.PaymentBean;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;

import java.util.List;

/**
 * 付款明细
 */
public class PaymentDetailAct extends BaseRecyclerActivity {

    public static final String PAYMENT_DETAIL_TYPE = "PAYMENT_DETAIL_TYPE";
    public static final String PAYMENT_DETAIL_COUNT = "PAYMENT_DETAIL_COUNT";
    /**
     * bgIds, titles and urls are parallel and indexed by type; for example, type 2 gives the
     * points title and "balance/searchIntegralBalanceDetail".
     */
    public static final int[] bgIds = {R.drawable.balance_bgbg, R.drawable.zerochange_bgbg, R.drawable.score_bgbg, R.drawable.profit_bgbg};
    public static final String[] titles = {"余额", "零钱", "积分", "返利"};
    public static final String[] urls = {"balance/searchBalanceDetail", "balance/searchWalletDetail", "balance/searchIntegralBalanceDetail", "balance/searchRebateBalanceDetail"};
    private int type;
    private View header;
    private TextView payment_title, payment_count;
    private RelativeLayout ll_top;

    /**
     * count is shown as-is in the header, so the caller supplies it already formatted.
     */
    public static void startPaymentDetailAct(BaseActivity baseActivity, int type, String count) {
        baseActivity.startActivity(new Intent(baseActivity, PaymentDetailAct.class).putExtra(PAYMENT_DETAIL_TYPE, type)
                .putExtra(PAYMENT_DETAIL_COUNT, count));
    }

    @Override
    protected LBaseAdapter getLBaseAdapter() {
        return new LBaseAdapter<PaymentBean>(R.layout.it_payment_detail) {
            @Override
            public void onBind(BaseHolder holder, final int position, PaymentBean itemData) {
                // Each row shows the item's name, date and amount straight from the bean.
                holder.setText(R.id.payment_whats, itemData.getItemName())
                        .setText(R.id.payment_date, itemData.getItemDate())
                        .setText(R.id.payment_price, itemData.getItemAmt());
            }
        };
    }

    @Override
    protected void initData() {
        // Falls back to 0, the balance kind, when the extra is missing.
        type = getIntent().getIntExtra(PAYMENT_DETAIL_TYPE, 0);
        title.setText(titles[type]);
        // For type 1 this reads "什么是零钱?".
        payment_title.setText(String.format("什么是%s?", titles[type]));
        payment_count.setText(getIntent().getStringExtra(PAYMENT_DETAIL_COUNT));
        emptyView.setMessageStr("暂无收支明细");
        ll_top.setBackgroundResource(bgIds[type]);
        // The header is attached before super.initData runs.
        commonRefresh.setCustomHeaderView(header, false);
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Inflated with no parent; it enters the view tree only through setCustomHeaderView in
        // initData.
        header = LayoutInflater.from(this).inflate(R.layout.payment_head, null);
        payment_title = header.findViewById(R.id.payment_title);
        payment_count = header.findViewById(R.id.payment_count);
        ll_top = header.findViewById(R.id.ll_top);
    }


    private void httpGetPaymentDetail() {
        // The relative path from urls is appended to the base from Url.getUrl(); the list is read
        // from the response's "itemList" field.
        HttpUtil.http(Url.getUrl() + urls[type], new HttpCallBack<List<PaymentBean>>(this, "itemList", false) {

            @Override
            public void onFinish() {
                super.onFinish();
                // Placed in onFinish rather than onResult, so the refresh indicator stops even
                // when onResult is not reached.
                stopRefreshing();
            }

            @Override
            protected void onResult(List<PaymentBean> result) {
                adapter.addItems(result, true);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        httpGetPaymentDetail();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The title is the only view registered here, so onClick needs no id check.
        payment_title.setOnClickListener(this);
    }

    @Override
    protected void onClick(View v, int id) {
        // The introduction id is type + 5, for example 5 for balance and 8 for rebate.
        startActivity(new Intent(PaymentDetailAct.this, CommonIntroduceAct.class).putExtra("what", type + 5));
    }
}
