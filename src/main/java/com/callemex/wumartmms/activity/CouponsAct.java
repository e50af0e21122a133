/*
 * Lists the user's usable coupons on a pull-to-refresh list and runs a three-step guide in a list
 * header. Each refresh loads a promotional banner and the coupon list. It keeps coupons with
 * status 0 and reveals a link to past coupons if any other status appears. The guide steps read
 * and write three boolean preferences, one per step. Tapping a step opens a dialog or a highlight
 * tip, and closing or confirming it marks the step finished, stores its flag and may close the
 * screen. Once the last flag is stored the guide is no longer shown.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.adapter.CouponsAdapter;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.WuStepItem;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.ImageDialog;
import com.callemex.wumartmms.widget.StepsView;
import com.callemex.wumartmms.widget.tips.ShowTipsBuilder;
import com.callemex.wumartmms.widget.tips.ShowTipsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:优惠卷界面
 */
public class CouponsAct extends BaseRecyclerActivity {
    View pastCoupons;
    View couponStepLay;
    private StepsView stepsView;
    ImageView couponImage;
    List<StepsView.StepItem> items;
    /**
     * Preference keys holding whether each guide step is done; Coupons_OVER also decides whether
     * the guide is shown at all.
     */
    public static final String Coupons_ONE = "Coupons_ONE";
    public static final String Coupons_TWO = "Coupons_TWO";
    public static final String Coupons_OVER = "Coupons_OVER";

    private View header;

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pastCoupons = $(R.id.tv_coupons_past);
        // Inflated without a parent and attached to the list later through the adapter's header.
        header = LayoutInflater.from(this).inflate(R.layout.coupons_header, null);
        couponStepLay = $(header, R.id.coupons_step_lay);
        stepsView = $(header, R.id.step_view);
        couponImage = $(header, R.id.couponImage);
    }

    @Override
    protected LBaseAdapter getLBaseAdapter() {
        return new CouponsAdapter(this, true);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("优惠券");
        adapter.setHeaderView(header);
        emptyView.setMessageStr("暂无优惠券").setImageViewId(R.mipmap.coupon_no).setTopPadding(100);
        networkView.setTopPadding(100);
        // The guide header stays hidden once the final step has been stored as finished.
        if (!SPFHelper.getBoolean(this, Coupons_OVER)) {
            couponStepLay.setVisibility(View.VISIBLE);
            initStep();
        }
    }

    private void initStep() {
        stepsView.setStepItemWidth(125);
        items = new ArrayList<>();
        // Each step starts finished or not from its stored flag, so progress survives leaving the
        // screen.
        items.add(new WuStepItem("抢优惠券", SPFHelper.getBoolean(this, Coupons_ONE)));
        items.add(new WuStepItem("查看详情", SPFHelper.getBoolean(this, Coupons_TWO)));
        items.add(new WuStepItem("去超市结账", SPFHelper.getBoolean(this, Coupons_OVER)));
        stepsView.bindData(items);
        stepsView.setStepBack(new StepsView.StepBack() {
            @Override
            public void stepBack(StepsView.StepItem item, int pos) {
                // Step 0 opens the intro dialog, step 1 highlights a coupon row and step 2
                // explains paying at checkout.
                if (pos == 0) {
                    showToMainDialog();
                } else if (1 == pos) {
                    showTips();
                } else {
                    showAccount();
                }
            }
        });
    }

    /**
     * Items must already exist, so this is only reached after initStep has run; the view is
     * redrawn to show the new state.
     */
    final void setItemIsFinish(int pos) {
        ((WuStepItem) items.get(pos)).setFinish(true);
        stepsView.notifyDataSetChanged();
    }

    final void showAccount() {
        new ImageDialog(getBaseActivty(), false, false).setImageId(R.mipmap.wcoupon_account).setShowClose(true).setContStr("到物美、美廉美超市消费结账时显示出美通APP内的会员码!即可自动消费优惠券啦!").setCloseBack(new ImageDialog.CloseBack() {
            @Override
            public void closeBack() {
                // Finishing the last step stores Coupons_OVER, so the guide is skipped on later
                // visits.
                setItemIsFinish(2);
                SPFHelper.putBoolean(getBaseActivty(), Coupons_OVER, true);
                couponStepLay.setVisibility(View.GONE);
                finish();
            }
        }).show();
    }

    final void showTips() {
        // The highlight needs a visible row, so with no coupons only a toast appears.
        if (!adapter.isEmpty()) {
            //获取第一个可视Item位置
            final int childIndex = ((LinearLayoutManager) commonList.getLayoutManager()).findFirstVisibleItemPosition() + 1;//⚠  加上了头部 减一表示在当前数据中位置
            // childIndex is the child index of the highlighted row, and childIndex - 1 the position
            // of the coupon sent to the detail screen.
            new ShowTipsBuilder(this).setTarget(commonList.getChildAt(childIndex)).setBtnDrawable(ContextCompat.getDrawable(this, R.mipmap.gotitbtn)).setCallback(new ShowTipsView.ShowTipsViewInterface() {
                @Override
                public void gotItClicked() {
                    setItemIsFinish(1);
                    SPFHelper.putBoolean(getBaseActivty(), Coupons_TWO, true);
                    startActivity(new Intent(getBaseActivty(), CommonIntroduceAct.class)
                            .putExtra("coupon", (android.os.Parcelable) adapter.getItem(childIndex - 1)).putExtra("what", 4));
                }
            }).build().show();
        } else {
            showToast("您还没有优惠券,快去领取吧！");
        }

    }

    final void showToMainDialog() {
        new ImageDialog(getBaseActivty(), false, false).setImageId(R.mipmap.mainview_first).setCloseBack(new ImageDialog.CloseBack() {
            @Override
            public void closeBack() {
                // Closing the intro dialog counts as finishing the first step and then closes the
                // screen.
                SPFHelper.putBoolean(getBaseActivty(), Coupons_ONE, true);
                setItemIsFinish(0);
                finish();
            }
        }).show();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        getBannerCoupon();
        // Hidden before each load and shown again only if the response holds a coupon whose status
        // is not 0.
        pastCoupons.setVisibility(View.GONE);
        HttpUtil.http(Url.SEARCH_CUST_COUPON, new HttpCallBack<List<Coupons>>(this, "couponList", false) {
            @Override
            public void onFinish() {
                super.onFinish();
                stopRefreshing();
            }

            @Override
            protected void onResult(List<Coupons> pageList) {
                List<Coupons> temp = new ArrayList<>();
                for (Coupons coupons : pageList) {
                    if (coupons.getStatus() == 0) {
                        temp.add(coupons);
                    } else {
                        pastCoupons.setVisibility(View.VISIBLE);
                    }
                }
                adapter.addItems(temp, true);
                // A non-empty list completes the first step automatically; items is null when the
                // guide was never built.
                if (!adapter.isEmpty() && items != null && !items.get(0).isFinish()) {
                    setItemIsFinish(0);
                    SPFHelper.putBoolean(getBaseActivty(), Coupons_ONE, true);
                }
            }
        });
    }

    public static void startCouponsAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, CouponsAct.class));
    }

    @Override
    protected void setListener() {
        super.setListener();
        pastCoupons.setOnClickListener(this);
    }

    @Override
    protected void onClick(View v, int resId) {
        switch (resId) {

            case R.id.couponImage:
                // The tag is set only when the banner is clickable, so a tap on a non-clickable
                // banner does nothing.
                if (couponImage.getTag() != null) {
                    BannerDmallAct.startBannerDmallAct(this, couponImage.getTag().toString());
                }
                break;
            default:
                // Any other clicked view, which here is the past-coupons link, opens the used or
                // expired list.
                CouponsPastAct.startCouponsPastAct(this);
                break;
        }
    }

    private void getBannerCoupon() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);
        HttpUtil.http(Url.GET_TEACH_PAGE_URL, params, new HttpCallBack<Advertisement>(this, "introconf", false) {
            @Override
            protected void onResult(Advertisement advertisement) {
                // The image is loaded only when the banner is marked for display, and the click
                // target only when it is clickable.
                if (advertisement.isDisplay()) {
                    CommonUtils.gildeLoadListImage(advertisement.getConfValue(), couponImage);
                }
                if (advertisement.isClick()) {
                    couponImage.setOnClickListener(CouponsAct.this);
                    couponImage.setTag(advertisement.getConfExtension());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to this screen, step 1 is marked finished if its flag was stored but the
        // item still shows it open.
        boolean detailSeen = SPFHelper.getBoolean(this, Coupons_TWO);
        if (items != null && !items.get(1).isFinish() && detailSeen) {
            setItemIsFinish(1);
        }
    }
}
