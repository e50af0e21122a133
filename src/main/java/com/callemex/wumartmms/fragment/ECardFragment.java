/*
 * Lists the user's e-cards under a header that holds a four-step usage guide and a banner image.
 * Each pull-to-refresh first asks the server whether the user has a payment record, unless `over`
 * already says so, and then loads the banner and the card list. Card results and a password check
 * mark guide steps as finished in order: buy, recharge, set password. Once a payment record is
 * found, `over` is set, `items` is cleared and the guide is hidden. The `show` field mirrors the
 * visibility value passed to EMTAct and is read back through getShowView.
 */
package com.callemex.wumartmms.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.activity.BalanceRechargeAct;
import com.callemex.wumartmms.activity.BannerDmallAct;
import com.callemex.wumartmms.activity.BuyECardAct;
import com.callemex.wumartmms.activity.EMTAct;
import com.callemex.wumartmms.activity.EMTAct.EMTRefresh;
import com.callemex.wumartmms.activity.InputPwdAct;
import com.callemex.wumartmms.activity.SettingPwdNextAct;
import com.callemex.wumartmms.adapter.ECardAdapter;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.bean.ReturnInfo;
import com.callemex.wumartmms.bean.WuStepItem;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.widget.StepsView;
import com.callemex.wumartmms.widget.StepsView.StepBack;
import com.callemex.wumartmms.widget.StepsView.StepItem;
import com.callemex.wumartmms.widget.tips.ShowTipsBuilder;
import com.callemex.wumartmms.widget.tips.ShowTipsView.ShowTipsViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子E卡 Fragment
 *
 */

public class ECardFragment extends BaseRecyclerFragment implements EMTRefresh {
    private View header;
    private TextView stepTitle;
    /**
     * Holds the step guide and is hidden once a payment record is found.
     */
    View emtStepsLay;
    private StepsView emtStepsView;
    private View emtBuyCard;
    ImageView couponImage;

    EMTAct emtAct;
    /**
     * Becomes true once the server reports a payment record. After that, refreshes skip the record
     * check and load cards directly.
     */
    boolean over;
    /**
     * Holds View.GONE or View.VISIBLE. It is reset to GONE on each refresh and set to VISIBLE when
     * any card has a state other than 1.
     */
    int show;

    @Override
    protected void initViews() {
        super.initViews();
        // Inflated without a parent and attached to the list through adapter.setHeaderView in
        // initData.
        header = LayoutInflater.from(baseActivity).inflate(R.layout.empty_header, null);
        emtStepsLay = $(header, R.id.emt_steps_lay);
        emtStepsView = $(header, R.id.emt_steps);
        couponImage = $(header, R.id.coupon_image);
        emtBuyCard = $(header, R.id.emt_buy_card);
        stepTitle = $(header, R.id.step_title);
    }

    @Override
    protected void setListener() {
        super.setListener();
        emtBuyCard.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The hosting activity must be an EMTAct.
        emtAct = (EMTAct) getActivity();
        adapter.setHeaderView(header);
        stepTitle.setText("一步一步教您用电子美通卡");
        emptyView.setMessageStr("暂无电子e卡").setImageViewId(R.drawable.zwdz_noper).setTopPadding(160);
        networkView.setTopPadding(160);
        initEmtSteps();// 初始化使用步骤
        emtBuyCard.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClick(View view, int id) {
        // Expects the clicked view's tag to hold an ECard. Any id not matched here, including the
        // buy-card button, opens the buy screen.
        if (id == R.id.item_rechange) {
            BalanceRechargeAct.startBalanceRechargeAct(emtAct, (ECard) view.getTag());
        } else if (id == R.id.coupon_image) {
            // The tag is set only when the banner is marked clickable in getBannerCoupon.
            if (couponImage.getTag() != null) {
                BannerDmallAct.startBannerDmallAct(baseActivity, couponImage.getTag().toString());
            }
        } else {
            BuyECardAct.startBuyECardAct(emtAct);
        }
    }

    @Override
    protected LBaseAdapter getLBaseAdapter() {
        return new ECardAdapter(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Hides the activity's view before reloading. httpEcard sets it back to visible if a card
        // with a state other than 1 comes back.
        emtAct.setViewShow(View.GONE);
        show = View.GONE;
        // For example, on the first refresh `over` is false, so httpGetPaymentDetail(1) runs and
        // its onFinish loads the banner and the cards.
        if (over) {
            getBannerCoupon();
            httpEcard();
        } else {
            httpGetPaymentDetail(1);
        }
    }

    @Override
    public int getShowView() {
        return show;
    }

    @Override
    public void onRefresh() {
        // Starts a refresh, which in turn triggers onBGARefreshLayoutBeginRefreshing.
        super.processLogic();
    }

    @Override
    public void onResume() {
        // `items` is null before initData has run and after a payment record has been found, so
        // step checks run only while the guide is active.
        if (items != null) {
            // After returning from another screen: if recharge is done but the password step is
            // not, the password is checked again. If both are done, the payment record is checked
            // with type 0, which does not reload the list.
            if (items.get(1).isFinish() && !items.get(2).isFinish()) {
                payment();
            }
            if (items.get(1).isFinish() && items.get(2).isFinish() && !over) { //已充值并设置密码，再查是否支付过
                httpGetPaymentDetail(0);
            }
        }
        super.onResume();
    }

    //判断是否成功支付过
    private void httpGetPaymentDetail(final int type) {
        HttpUtil.http(Url.HAS_BALANC_EPAYRECORD, new HttpCallBack<Integer>(anInterface, "hasRecord", false) {
            @Override
            protected void onResult(Integer hasRecord) {
                // Only the exact value 1 counts as a record. A null or any other value leaves
                // `over` unchanged.
                if (hasRecord != null && 1 == hasRecord) {
                    over = true;
                    // Clearing `items` stops all later step updates in httpEcard and onResume.
                    items = null;
                }
            }

            @Override
            public void onFinish() {
                emtStepsLay.setVisibility(over ? View.GONE : View.VISIBLE);
                // Only the refresh path, type 1, goes on to load the banner and cards. Type 0 from
                // onResume only updates the guide's visibility.
                if (type == 1) {
                    getBannerCoupon();
                    httpEcard();
                }
            }
        });
    }

    //检查是否设置了支付密码
    public void payment() {
        HttpUtil.http(Url.CHECK_PAY_PASSWORD, new HttpCallBack<ReturnInfo>(baseActivity, "returnInfo") {

            @Override
            protected void onResult(ReturnInfo value) {
                // Code "100" marks step 2, setting the payment password, as finished.
                if ("100".equals(value.getCode())) {
                    setItemIsFinish(2);
                }
            }
        });
    }

    /**
     * Step order is fixed by initEmtSteps: 0 buy, 1 recharge, 2 set password, 3 pay.
     * setItemIsFinish and the tap handler rely on these indexes.
     */
    List<StepItem> items;

    //初始化电子美通卡使用步骤
    private void initEmtSteps() {
        items = new ArrayList<>();
        items.add(new WuStepItem("买卡", false));
        items.add(new WuStepItem("充值到余额", false));
        items.add(new WuStepItem("设置支付密码", false));
        items.add(new WuStepItem("去支付咯", false));
        emtStepsView.bindData(items);
        emtStepsView.setStepBack(new StepBack() {
            @Override
            public void stepBack(StepItem stepItem, int position) {
                // Tapping a step opens a tip or a screen for that step. Any position from 3 on
                // opens the password input screen.
                if (position == 0) {
                    showBuyTips();
                } else if (1 == position) {
                    showRechargeTips();
                } else if (2 == position) {
                    SettingPwdNextAct.startSettingPwdNextAct(baseActivity);
                } else {
                    startActivity(new Intent(baseActivity, InputPwdAct.class));
                }
            }
        });
    }

    /**
     * step must be a step index from 0 to 3.
     */
    final void setItemIsFinish(int step) {
        ((WuStepItem) items.get(step)).setFinish(true);
        // Redraws the guide so that the finished mark appears.
        emtStepsView.notifyDataSetChanged();
    }

    //展示买卡提示
    final void showBuyTips() {
        // The tip points at the buy-card button, and confirming it opens the buy screen.
        new ShowTipsBuilder(baseActivity).setTarget(emtBuyCard).setBtnDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.know_bg))
                .setBottomMarg(-10).setCallback(new ShowTipsViewInterface() {
            @Override
            public void gotItClicked() {
                BuyECardAct.startBuyECardAct(emtAct);
            }
        }).build().show();
    }

    //展示充值面板tips
    final void showRechargeTips() {
        if (!adapter.isEmpty()) {
            // Adds 1 to skip the header row. For example, with the header first visible, position
            // is 1: row 1 is the target and adapter item 0 is the card.
            final int position = ((LinearLayoutManager) commonList.getLayoutManager()).findFirstVisibleItemPosition() + 1;
            new ShowTipsBuilder(baseActivity).setTarget(commonList.getLayoutManager().findViewByPosition(position)).setBottomMarg(73).setRightMarg(35)
                    .setBtnDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.know_view_bg)).setCallback(new ShowTipsViewInterface() {
                @Override
                public void gotItClicked() {
                    BalanceRechargeAct.startBalanceRechargeAct(emtAct, (ECard) adapter.getItem(position - 1));
                }
            }).build().show();
        } else {
            // With no cards there is nothing to point at, so a toast is shown instead.
            emtAct.showToast("您还没有电子e卡,快去购买吧！");
        }
    }

    //查询E卡
    final void httpEcard() {
        HttpUtil.http(Url.SEARCH_ECARD, new HttpCallBack<List<ECard>>(emtAct, "cardList", false) {
            @Override
            protected void onResult(List<ECard> value) {
                // Only cards with state 1 are listed. For example, cards with states 1 and 2 show
                // one row and set `show` to VISIBLE.
                List<ECard> usableCards = new ArrayList<>();
                for (ECard ecard : value) {
                    int state = ecard.getState();
                    if (state == 1) {
                        usableCards.add(ecard);
                    } else {
                        emtAct.setViewShow(View.VISIBLE);
                        show = View.VISIBLE;
                    }
                }
                adapter.addItems(usableCards, true);
                if (items != null) {
                    // Steps chain: any returned card finishes step 0. Step 0 finished together
                    // with a card of another state finishes step 1. Step 1 finished with step 2
                    // still open triggers the password check.
                    if (ArrayUtil.isNotEmpty(value) && !items.get(0).isFinish()) {
                        setItemIsFinish(0);
                    }
                    if (items.get(0).isFinish() && show == View.VISIBLE && !items.get(1).isFinish()) {
                        setItemIsFinish(1);
                    }
                    if (items.get(1).isFinish() && !items.get(2).isFinish()) {
                        payment();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh animation after the card request finishes.
                stopRefreshing();
            }
        });
    }

    //查询E卡广告
    public void getBannerCoupon() {
        Map<String, Object> data = new HashMap<>();
        data.put("type", 1);
        HttpUtil.http(Url.GET_TEACH_PAGE_URL, data, new HttpCallBack<Advertisement>(anInterface, "introconf", false) {

            @Override
            protected void onResult(Advertisement value) {
                // The display flag controls whether the image loads. The click flag stores the
                // extension value as the tag that onClick opens.
                if (value.isDisplay()) {
                    CommonUtils.gildeLoadListImage(value.getConfValue(), couponImage);
                }
                if (value.isClick()) {
                    couponImage.setOnClickListener(ECardFragment.this);
                    couponImage.setTag(value.getConfExtension());
                }
            }
        });
    }
}
