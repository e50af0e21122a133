/*
 * Drives a member home screen: a collapsible member card header above a coupon list, with
 * pull-to-refresh, a rolling banner and advertisement pop-ups. initViews looks up the views, and
 * initData records their starting layout sizes for later interpolation. processLogic queries
 * adverts and starts a refresh, whose delegate fires requests for banners, balance, coupons and
 * member data that fill the card texts. The header has two states tracked by isFold: folded, where
 * app bar scrolling scales the toolbar and moves the avatar by a 0 to 1 fraction, and unfolded,
 * where the card fills the screen and move gestures are swallowed. A gold-grade member switches
 * styleFlag, which later background choices read.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.CouponsAdapter;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.ReturnInfo;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.service.LoadAdvertService;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.DeviceTools;
import com.callemex.wumartmms.utils.GlideRoundTransform;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.ScanCodeUtils;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.WrappingLinearLayoutManager;
import com.callemex.wumartmms.widget.MainAdverDialogFragment;
import com.callemex.wumartmms.widget.RollHeaderView;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MainAct extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        MainAdverDialogFragment.GoToPageClickListener, RollHeaderView.PagerBack {

    /**
     * Pull-to-refresh container; its delegate is swapped between this activity and null by the app
     * bar offset listener, so refreshing only starts when the app bar is fully expanded.
     */
    BGARefreshLayout common_refresh;

    private View btn_more;
    private View btn_set;
    private RecyclerView lvCoupons;
    private ImageView iv_main_toolbar_2barcode;
    private ImageView iv_main_toolbar_2barcode1;
    private ImageView iv_main_toolbar_2barcode2;
    ImageView iv_head;
    private LinearLayout ll_defaultStore;
    Toolbar mTbToolbar;
    CollapsingToolbarLayout ctl_main;
    private AppBarLayout mAblAppBar;
    RollHeaderView rollHeaderView;
    FrameLayout fl_menber;
    TextView tv_balance;
    TextView tv_smallMoney;
    TextView tv_rebate;
    TextView tv_integral;
    ProgressBar pb_integral;
    ImageView iv_fold;
    TextView tv_defaultStore;

    FrameLayout fl_menberUnfold;
    TextView tv_name2;
    ImageView iv_head2;
    private ImageView iv_toolbar;
    TextView tv_balance2;
    TextView tv_smallMoney2;
    TextView tv_rebate2;
    TextView tv_integral2;
    private NestedScrollView nsv;
    TextView tv_name;
    TextView tv_vipNo;
    TextView tv_defaultStore2;
    private ImageView iv_unfoldInfo;
    private ImageView iv_unfoldInfo2;
    private TextView tv_payTips;

    //首页广告
    Advertisement enterIntoMainAdver;

    /**
     * Sets the inherited notShowToolbar flag before handing back the layout, so the flag is
     * already set when the layout id is returned.
     */
    @Override
    protected int loadLayoutId() {
        notShowToolbar = true;
        return R.layout.main_act;
    }

    @Override
    protected void initViews() {

        iv_head = $(R.id.iv_head);
        iv_head2 = $(R.id.iv_head2);

        mAblAppBar = $(R.id.appbar);

        ll_defaultStore = $(R.id.ll_defaultStore);
        tv_defaultStore = $(R.id.tv_defaultStore);
        tv_defaultStore2 = $(R.id.tv_defaultStore2);

        tv_balance2 = $(R.id.tv_balance2);
        tv_smallMoney2 = $(R.id.tv_smallMoney2);
        tv_rebate2 = $(R.id.tv_rebate2);
        tv_integral2 = $(R.id.tv_integral2);
        fl_menberUnfold = $(R.id.fl_menber_unfold);

        fl_menber = $(R.id.fl_menber);
        tv_balance = $(R.id.tv_balance);
        tv_smallMoney = $(R.id.tv_smallMoney);
        tv_rebate = $(R.id.tv_rebate);
        tv_integral = $(R.id.tv_integral);
        iv_fold = $(R.id.iv_fold);
        iv_toolbar = $(R.id.iv_toolbar);
        iv_unfoldInfo = $(R.id.iv_unfoldInfo);
        iv_unfoldInfo2 = $(R.id.iv_unfoldInfo2);
        tv_payTips = $(R.id.tv_payTips);

        mTbToolbar = $(R.id.mTbToolbar);

        ctl_main = $(R.id.ctl_main);

        rollHeaderView = $(R.id.rollHeaderView);
        common_refresh = $(R.id.common_refresh);
        lvCoupons = $(R.id.lv_coupons);
        iv_main_toolbar_2barcode = $(R.id.iv_main_toolbar_2barcode);
        iv_main_toolbar_2barcode1 = $(R.id.iv_main_toolbar_2barcode1);
        iv_main_toolbar_2barcode2 = $(R.id.iv_main_toolbar_2barcode2);
        tv_vipNo = $(R.id.tv_vipNo);
        tv_name = $(R.id.tv_name);
        tv_name2 = $(R.id.tv_name2);
        btn_more = $(R.id.btn_more);
        btn_set = $(R.id.btn_set);
        pb_integral = $(R.id.pb_integral);
        nsv = $(R.id.nsv);
    }

    @Override
    protected void initData() {
        // A wrapping layout manager with nested scrolling off lets the coupon list size itself to
        // its content inside the scroll view instead of scrolling on its own.
        lvCoupons.setLayoutManager(new WrappingLinearLayoutManager(lvCoupons.getContext()));
        lvCoupons.setNestedScrollingEnabled(false);
        lvCoupons.setHasFixedSize(false);
        couponsAdapter = new CouponsAdapter(MainAct.this);
        lvCoupons.setAdapter(couponsAdapter);

        // Toolbar相关属性初始化
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) mTbToolbar.getLayoutParams();
        // These baselines are captured once, and scaleToolbar interpolates from them. With a 1080
        // px window and a 30 px left margin, tbWidth is 1080 - 2 * 30 = 1020.
        tbLeftMargin = toolbarParams.leftMargin;
        tbWidth = DeviceTools.getWindowsWidth(MainAct.this) - tbLeftMargin * 2;
        tbHight = toolbarParams.height;

        // 会员卡头像相关属性初始化
        hvPara = (ViewGroup.MarginLayoutParams) iv_head.getLayoutParams();
        hvLeftMargin = hvPara.leftMargin;
        hvTopMargin = hvPara.topMargin;
        hvHight = hvPara.height;
        hvWidth = hvPara.width;

        // 会员卡背景相关属性初始化
        ctlPara = (ViewGroup.MarginLayoutParams) ctl_main.getLayoutParams();
        ctlHight = ctlPara.height;
    }

    /**
     * 处理接收到的广播
     */
    @Override
    protected void disposeReceiver(Intent intent) {
        // Both broadcast actions restart the refresh now and also mark the screen to refresh again
        // the next time onResume runs.
        if (intent.getAction().equals(MESSAGE_SET_MAIN_REFRESH_ACTION)
                || intent.getAction().equals(ACTION_NOTIFICATION_RECEIVED)) {
            common_refresh.beginRefreshing();
            //当完善资料后回到首页，需要刷新首页，所以将变量置为true；
            isNeedRefreshMainInfo = true;
        }
        super.disposeReceiver(intent);
    }

    @Override
    protected void setListener() {
        iv_fold.setOnClickListener(this);
        ctl_main.setOnClickListener(this);
        ll_defaultStore.setOnClickListener(this);

        tv_defaultStore2.setOnClickListener(this);
        tv_balance2.setOnClickListener(this);

        // 设置下拉刷新
        common_refresh.setDelegate(this);
        //添加可以显示在 Header 中的View，可以添加多个。如果不添加，默认只显示下拉刷新的View
        common_refresh.setRefreshViewHolder(CommonUtils.getRefreshViewHolder(this, false));
        rollHeaderView.setOnHeaderViewClickListener(this);

        btn_more.setOnClickListener(this);
        btn_set.setOnClickListener(this);
        iv_unfoldInfo2.setOnClickListener(this);

        // Fires on every app bar offset change, so everything in it runs many times per scroll
        // gesture.
        mAblAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                maxScroll = appBarLayout.getTotalScrollRange();//获取scrolllayout的最大滑动距离
                float lastPercentage = percentage;
                // verticalOffset is zero or negative; with an offset of -150 and a maxScroll of
                // 300 the fraction is 150 / 300 = 0.5, and a fully collapsed bar gives 1.
                percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                System.err.println("===verticalOffset===maxScroll===percentage===:"
                        + verticalOffset + "===" + maxScroll + "===" + percentage);
                // Toolbar scaling and head movement follow the scroll only in the folded state;
                // while unfolded the card keeps its own layout. Only a changed fraction moves them:
                // new layout params lay out again, which reports the same offset again.
                if (isFold && percentage != lastPercentage) {
                    // 根据展开的百分比改变透明度
                    handleToolbarTitleVisibility(percentage);
                    // 缩放Toolbar
                    scaleToolbar(percentage);
                    // 移动会员卡头像
                    moveHeadView(percentage);
                }
                // 当verticalOffset=0即Appbar展开后，将refreshying设置为this自己，即会调用onBGARefreshLayoutBeginRefreshing
                // 当verticalOffset!=0即Appbar未完全展开时，将refreshying设置为null，上拉下拉均无效
                common_refresh.setDelegate(verticalOffset == 0 ? MainAct.this : null);
            }
        });
    }

    /**
     * The two advert queries are independent of the refresh; beginRefreshing then reaches
     * onBGARefreshLayoutBeginRefreshing through the delegate set in setListener.
     */
    @Override
    protected void processLogic() {
        // 查询广告
        httpAdvertisement();
        // 查询首页入口广告
        httpGetEnterIntoAdver();
        // 主动下拉刷新
        common_refresh.beginRefreshing();
    }

    /**
     * 处理点击事件
     *
     * @param view 被点击的View
     */
    @Override
    protected void onClick(View view, int id) {
        // Only the views registered in setListener deliver clicks here.
        switch (id) {
            case R.id.btn_set:
                AccountSettingAct.startAccountSettingAct(MainAct.this);
                break;
            case R.id.btn_more:
                gotoShopAct();
                break;
            case R.id.iv_unfoldInfo2:
                fold();
                break;
            case R.id.ctl_main:
                // The header itself toggles between the two states, while the fold button only
                // folds and the unfold arrow only unfolds.
                if (!isFold) {
                    fold();
                } else {
                    unfold();
                }
                break;
            case R.id.iv_fold:
                if (!isFold) {
                    fold();
                }
                break;
            case R.id.iv_unfoldInfo:
                if (isFold) {
                    unfold();
                }
                break;
            case R.id.ll_defaultStore:
            case R.id.tv_defaultStore2:
                gotoShopAct();
                break;
            case R.id.tv_balance2:
                // tv_balance is passed even though tv_balance2 was tapped, so the payment page
                // gets the folded card's balance text.
                gotoPayment(0, tv_balance);
                break;
        }
    }

    /**
     * 收起
     */
    public void fold() {
        // The scale animation is started first and reads isFold to pick its direction. The params
        // then keep the card full size while it shrinks, and FoldAnimationListener applies the
        // collapsed height and sets isFold once the animation ends.
        startScaleAnimation();
        ctlPara.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ctlPara.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ctlPara.bottomMargin = ctlPara.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_top_height);
        ctl_main.setLayoutParams(ctlPara);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means this screen never loads more at the bottom.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The four requests run independently, and their callbacks may arrive in any order. Only
        // the member card request ends the refresh indicator, in its onFinish.
        httpGetPagerData();

        searchBalance();

        searchCouponList();

        searchMemberCard();
    }

    @Override
    public void pagerBack(Advertisement advertisement) {
        goToAppointPage(advertisement);
    }

    @Override
    public void onGoToPageClick(Advertisement advertisement) {
        goToAppointPage(advertisement);
    }

    private void goToAppointPage(Advertisement advertisement) {
        // confType 3 and any unlisted value fall through with no action. Type 0 opens the web page
        // only when the extension string is non-empty.
        switch (advertisement.getConfType()) {
            case 0: // 0外链
                if (StrUtils.isNotEmpty(advertisement.getConfExtension())) {
                    BannerDmallAct.startBannerDmallAct(getBaseActivty(), advertisement.getConfExtension());
                }
                break;
            case 1: // 1直接跳到电子卡页面
                gotoByCard();
                break;
            case 2: // 2跳转到完善资料页面
                gotoCompletePersonalInfo();
                break;
            case 4: // 4 跳转到门店列表页面
                gotoShopAct();
                break;
            case 5: // 5 跳转到EMT页面
                gotoEMTAct();
                break;
        }
    }

    /**
     * 当向上滚动的时候toolbar背景-移动隐藏的view-缩放toolbar-字体大小颜色渐变
     *
     * @param percentage
     */
    final void handleToolbarTitleVisibility(float percentage) {
        // mIsTheTitleVisible makes this act only when the fraction crosses 0.8, not on every
        // scroll step. At 0.85 with the title hidden it fades in the barcode and fades out the
        // store row, and further steps above 0.8 do nothing.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {//偏移量大等于0.8

            if (!mIsTheTitleVisible) {//如果隐藏着
                //那么隐藏向上滚动的view显示以隐藏在toolbar的view

                startAlphaAnimation(iv_main_toolbar_2barcode, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                startAlphaAnimation(ll_defaultStore, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);


                mIsTheTitleVisible = true;
                // Disabling the store row keeps it from taking clicks while it is faded out, since
                // the alpha animation does not change its visibility.
                ll_defaultStore.setEnabled(false);
                //切换背景
                switchToolBarBG(0);
            }
        } else {

            if (mIsTheTitleVisible) {//如果显示着
                //隐藏以隐藏在toolbar的view显示向上滚动的view
                startAlphaAnimation(iv_main_toolbar_2barcode, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                startAlphaAnimation(ll_defaultStore, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = false;
                ll_defaultStore.setEnabled(true);
                //切换背景
                switchToolBarBG(1);
            }
        }
    }

    /**
     * 查询启动广告
     */
    private void httpAdvertisement() {
        // The "confList" key names the part of the response that HttpCallBack turns into the list.
        HttpUtil.http(Url.GET_LOGINADVERT_URL, new HttpCallBack<List<Advertisement>>(this,
                "confList", false) {

            @Override
            protected void onResult(List<Advertisement> list) {
                if (ArrayUtil.isNotEmpty(list)) {
                    // 当广告地址不同，说明启动广告变化了，即要重新加载广告图片
                    if (!TextUtils.equals(list.get(0).getConfValue(), WumartmmsAplication.getInstance().getAdvertisementUrl())) {
                        LoadAdvertService.startLoadAdvertService(getBaseActivty(), list.get(0));
                    } else {
                        // 当广告类型不同，更新本地保存的广告
                        if (list.get(0).getDisplayType() != WumartmmsAplication.getInstance().getAdvertisement().getDisplayType()) {
                            // All stored Advertisement rows are deleted so only the new record
                            // remains. The old file path is copied over because the image itself
                            // has not changed.
                            DataSupport.deleteAll(Advertisement.class);
                            list.get(0).setFilePath(WumartmmsAplication.getInstance().getAdvertisement().getFilePath());
                            list.get(0).save();
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询广告
     */
    private void httpGetEnterIntoAdver() {
        HttpUtil.http(Url.GET_HOME_ADVERT_URL, new HttpCallBack<List<Advertisement>>(this,
                "confList", false) {

            @Override
            protected void onResult(List<Advertisement> list) {
                if (ArrayUtil.isNotEmpty(list)) {
                    enterIntoMainAdver = list.get(0);
                    // A display type of 0 shows nothing. Any other value opens a dialog that
                    // cannot be cancelled, tagged with the request URL, whose clicks come back
                    // through onGoToPageClick.
                    if (enterIntoMainAdver.getDisplayType() != 0) {
                        MainAdverDialogFragment mDialogFragment = new MainAdverDialogFragment();
                        Bundle dialogBundle = new Bundle();
                        dialogBundle.putParcelable("enterIntoMainAdver", enterIntoMainAdver);
                        mDialogFragment.setArguments(dialogBundle);
                        mDialogFragment.setCancelable(false);
                        mDialogFragment.show(getFragmentManager(), Url.GET_HOME_ADVERT_URL);
                    }
                }
            }
        });
    }

    private void httpGetPagerData() {
        HttpUtil.http(Url.GET_BANNER_ADVERT_URL, new HttpCallBack<List<Advertisement>>(this,
                "confList", false) {

            @Override
            protected void onResult(List<Advertisement> list) {
                if (ArrayUtil.isNotEmpty(list)) {
                    // An empty or missing banner list leaves the banner showing its previous
                    // images.
                    rollHeaderView.setImgUrlData(list);
                }
            }
        });
    }

    /**
     * 查询余额
     */
    private void searchBalance() {
        HttpUtil.http(Url.SEARCH_BALANCE, new HttpCallBack<String>(this, "balanceAmt", false) {

            @Override
            protected void onResult(String result) {
                // Flag 1 colours from the first space to the end; flag 3 sizes the amount and
                // colours the trailing record label in a second colour.
                showMyPurseText(tv_balance, "余额 " + result + "元", 1);
                showMyPurseText(tv_balance2, "余额\n" + result + "元\n交易记录", 3);
                // The balance is also stored on the shared account object, so other screens
                // reading it see the refreshed value.
                WumartmmsAplication.getInstance().getUserAccount().setBalanceAmt(result);
            }
        });
    }

    /**
     * 查询可用优惠券列表
     */
    private void searchCouponList() {
        HttpUtil.http(Url.SEARCH_COUPON_LIST, new HttpCallBack<List<Coupons>>(this, "couponList", false) {

            @Override
            protected void onResult(List<Coupons> result) {
                // An empty result leaves the adapter's current coupons untouched rather than
                // clearing them.
                if (ArrayUtil.isNotEmpty(result)) {
                    couponsAdapter.addItems(result, true);
                }
            }
        });
    }

    /**
     * 查询会员信息
     */
    private void searchMemberCard() {
        // The login type stored on the account decides which single identifier goes into the
        // request, so only one of cardNo, phoneNo or idCard is sent.
        HashMap<String, Object> requestBody = new HashMap<String, Object>();
        String loginType = WumartmmsAplication.getInstance().getUserAccount().getLoginType();
        requestBody.put("loginType", loginType);
        if ("1".equals(loginType)) {
            // 使用会员登录
            requestBody.put("cardNo", WumartmmsAplication.getInstance().getUserAccount().getCardNo());
        } else if ("2".equals(loginType)) {
            // 使用手机号登录
            requestBody.put("phoneNo", WumartmmsAplication.getInstance().getUserAccount().getPhoneNo());
        } else if ("3".equals(loginType)) {
            // 使用证件号登录
            requestBody.put("idCard", WumartmmsAplication.getInstance().getUserAccount().getIdCard());
        } else {
            // With any other login type no request is sent, so the common_refresh.endRefreshing() call in
            // onFinish below is not reached.
            return;
        }

        HttpUtil.http(Url.SEARCH_MENBER_CARD, requestBody, new HttpCallBack<UserAccount>(this, false) {

            // Of the four requests started by a refresh, only this one calls common_refresh.endRefreshing()
            // when it finishes.
            @Override
            public void onFinish() {
                // Ending the refresh in onFinish rather than onResult stops the indicator whether
                // the request succeeds or not.
                super.onFinish();
                common_refresh.endRefreshing();
            }

            @Override
            protected void onResult(UserAccount result) {
                // The same avatar URL is loaded into both the folded and the unfolded card.
                CommonUtils.gildeRoundImage(result.getPicurl(), iv_head, new GlideRoundTransform(iv_head.getContext()));
                CommonUtils.gildeRoundImage(result.getPicurl(), iv_head2, new GlideRoundTransform(iv_head2.getContext()));
                initBarCode(result.getBarCode());

                // 首页会员卡
                showMyPurseText(tv_smallMoney, "零钱 " + result.getWallet() + "元", 1);
                showMyPurseText(tv_rebate, "返利金 " + result.getRebateBalance() + "元", 1);
                showMyPurseText(tv_integral, "积分 " + result.getIntegralBalance(), 1);
                tv_defaultStore.setText("默认门店 " + result.getShopName());
                tv_defaultStore2.setText("默认门店 " + result.getShopName() + "  修改》");

                // 展开后会员卡
                tv_vipNo.setText("会员卡号 " + result.getCardNo());
                tv_name.setText(result.getName());
                tv_name2.setText(result.getName());

                showMyPurseText(tv_smallMoney2, "零钱\n" + result.getWallet() + "元", 2);
                showMyPurseText(tv_rebate2, "返利金\n" + result.getRebateBalance() + "元", 2);
                showMyPurseText(tv_integral2, "积分  " + result.getIntegralBalance(), 4);
                // The integral balance string is parsed as a whole number, so a value like "120"
                // sets the progress bar to 120.
                pb_integral.setProgress(Integer.parseInt(result.getIntegralBalance()));

                // 2金卡会员
                if (Integer.parseInt(result.getGrade()) == 2) {
                    // 将样式切换为金卡
                    styleFlag = STYLE_GOLD;
                    setGoldTheme();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner only starts rolling if it already has images; the first load sets them
        // through httpGetPagerData.
        if (rollHeaderView.isNotEmpty()) {
            rollHeaderView.startRoll();
        }

        //当刷新的标志为true，就刷新首页信息
        if (isNeedRefreshMainInfo) {
            // The flag is cleared after starting, so a single broadcast causes at most one extra
            // refresh on return to this screen.
            common_refresh.beginRefreshing();
            isNeedRefreshMainInfo = false;
        }
    }

    @Override
    public void onPause() {
        // Rolling is stopped before the base class pauses, so the banner does not keep scrolling
        // in the background.
        if (rollHeaderView != null) {
            rollHeaderView.stopRoll();
        }
        super.onPause();
    }

    /**
     * Window in milliseconds in which a second back press counts as leaving the app.
     */
    private final long EXIT_TIME = 2000;

    /**
     * 重写返回事件
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the hint. A second press
            // within 2000 ms moves the task to the background instead of finishing the activity.
            if (System.currentTimeMillis() - exitTime > EXIT_TIME) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
            // Returning true consumes the back press, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only alpha is animated. setFillAfter keeps the final alpha, so a view faded to INVISIBLE
     * keeps its layout space and stays in place.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private final int ALPHA_ANIMATIONS_DURATION = 500;
    private final int SCALE_ANIMATIONS_DURATION = 500;

    private boolean mIsTheTitleVisible = false;
    /**
     * Toolbar toolbar相关
     */
    private int tbLeftMargin, tbWidth, tbHight;
    /**
     * Total scroll range of the app bar, refreshed on every offset callback before the fraction is
     * computed.
     */
    int maxScroll;
    float percentage;// 展开百分比[0,1]
    /**
     * 会员卡头像
     */
    private int hvLeftMargin, hvTopMargin, hvHight, hvWidth;

    /**
     * Collapse fraction from which the toolbar shows the barcode instead of the default store row.
     */
    private final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.8f;

    /**
     * Shared by every showMyPurseText call and replaced on each call.
     */
    private SpannableString msp;

    /**
     * 是否收起成Toolbar true为是
     */
    boolean isFold = true;
    private final int STYLE_SILVERY = 1, STYLE_GOLD = 2;
    // 1银卡2金卡
    int styleFlag = STYLE_SILVERY;
    /**
     * The parameter shadows the card-style field, so the style is read through this.styleFlag. Any
     * value other than 0 or 1 changes nothing.
     */
    private void switchToolBarBG(int styleFlag) {
        if (styleFlag == 0) {// 显示CollapsingToolbar
            if (this.styleFlag == STYLE_SILVERY) {
                mTbToolbar.setBackgroundResource(R.mipmap.main_top_bg);
            } else {
                mTbToolbar.setBackgroundResource(R.mipmap.main_top_bg_gold);
            }
        } else if (styleFlag == 1) {// 显示Toolbar
            if (this.styleFlag == STYLE_SILVERY) {
                mTbToolbar.setBackgroundResource(R.mipmap.main_top_normal_bg);
            } else {
                mTbToolbar.setBackgroundResource(R.mipmap.main_top_normal_bg_gold);
            }
        }
    }

    private ViewGroup.MarginLayoutParams hvPara;
    ViewGroup.MarginLayoutParams ctlPara;
    private int ctlHight;

    /**
     * Attached only to the shrinking animation started from the unfolded state; its end restores
     * the folded views and the default header height.
     */
    class FoldAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            iv_fold.setVisibility(View.GONE);
            mTbToolbar.setVisibility(View.VISIBLE);
            fl_menberUnfold.setVisibility(View.GONE);
            fl_menber.setVisibility(View.VISIBLE);
            iv_head.setVisibility(View.VISIBLE);

            if (styleFlag == STYLE_GOLD) {
                ctl_main.setBackgroundResource(R.mipmap.main_head_bg_gold);
            } else {
                ctl_main.setBackgroundResource(R.mipmap.main_head_bg);
            }
            ViewGroup.LayoutParams para = ctl_main.getLayoutParams();

            // ctlPara is the same object ctl_main returned, so para already carries these values
            // when it is set back.
            ctlPara.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ctlPara.height = getResources().getDimensionPixelSize(R.dimen.main_top_default_height);
            ctlPara.bottomMargin = 0;
            ctlPara.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_top_height);
            ctl_main.setLayoutParams(para);
            // isFold turns true only here, after the animation ends; until then move events stay
            // blocked by dispatchTouchEvent.
            isFold = true;
        }
    }

    private void startScaleAnimation() {

        ScaleAnimation scaleAnimation;
        // Y scales from 1 to 0.3 when folding and from 0.3 to 1 when unfolding. X stays at 1, and
        // the pivot is the top edge, so the card shrinks or grows downward from its top.
        if (!isFold) {
            // 如果是展开的
            scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0.3f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
            scaleAnimation.setAnimationListener(new FoldAnimationListener());
        } else {
            scaleAnimation = new ScaleAnimation(1f, 1f, 0.3f, 1f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
        }

        scaleAnimation.setDuration(400);
        // setAnimation plus startNow starts it right away instead of waiting for the view's next
        // draw.
        ctl_main.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }

    /**
     * 展开
     */
    private void unfold() {
        // The folded views are hidden and the unfolded ones shown before the grow animation
        // starts, so the larger card is what animates.
        mTbToolbar.setVisibility(View.GONE);
        fl_menber.setVisibility(View.GONE);
        iv_head.setVisibility(View.GONE);
        fl_menberUnfold.setVisibility(View.VISIBLE);
        iv_fold.setVisibility(View.VISIBLE);
        if (styleFlag == STYLE_GOLD) {
            ctl_main.setBackgroundResource(R.mipmap.main_head_bg_layer_gold);
        } else {
            ctl_main.setBackgroundResource(R.mipmap.main_head_bg_layer);
        }

        startScaleAnimation();

        ctlPara.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ctlPara.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ctlPara.bottomMargin = ctlPara.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_top_height);
        ctl_main.setLayoutParams(ctlPara);
        // Unlike fold, unfold updates isFold at once, so move events are blocked from this point
        // on.
        isFold = false;
    }

    /**
     * 移动会员头像
     *
     * @param percentage
     */
    final void moveHeadView(float percentage) {
        // Width and height are reset to the saved values, and only the margins follow the
        // fraction. At 0 the avatar sits at its starting margins; at 1 it sits at the
        // main_default_width and main_default_height margins; at 0.5 it is halfway.
        hvPara.width = hvWidth;
        hvPara.height = hvHight;
        hvPara.setMargins((int) (hvLeftMargin - (hvLeftMargin - getResources().getDimensionPixelSize(R.dimen.main_default_width)) * percentage),
                (int) (hvTopMargin - (hvTopMargin - getResources().getDimensionPixelSize(R.dimen.main_default_height)) * percentage),
                0, 0);
        iv_head.setLayoutParams(hvPara);
    }

    /**
     * 缩放toolbar
     *
     * @param percentage
     */
    final void scaleToolbar(float percentage) {
        ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams) mTbToolbar.getLayoutParams();
        // Width moves linearly from tbWidth to the full window width and height toward
        // tab_top_normal_height. With a 1020 px start on a 1080 px window, 0.5 gives 1050 px, and
        // the left margin 30 - 30 * 0.5 = 15 px.
        toolbarParams.width = (int) (tbWidth + (DeviceTools.getWindowsWidth(this) - tbWidth) * percentage);
        toolbarParams.height = (int) (tbHight + (getResources().getDimensionPixelSize(R.dimen.tab_top_normal_height) - tbHight) * percentage);
        toolbarParams.setMargins((int) (tbLeftMargin - tbLeftMargin * percentage), 0, 0, 0);

        mTbToolbar.setLayoutParams(toolbarParams);
    }

    /**
     * 初始化条形码
     *
     * @param barCdoe
     */
    final void initBarCode(String barCdoe) {
        // One 1000 x 250 bitmap is built and set on all three barcode views.
        Bitmap bitmap = ScanCodeUtils.creatBarcode(WumartmmsAplication.getInstance(), barCdoe,
                1000, 250, false);
        iv_main_toolbar_2barcode.setImageBitmap(bitmap);
        iv_main_toolbar_2barcode1.setImageBitmap(bitmap);
        iv_main_toolbar_2barcode2.setImageBitmap(bitmap);
    }

    /**
     * 我的优惠券
     *
     * @param view
     */
    public void myCoupons(View view) {
        CouponsAct.startCouponsAct(this);
    }

    /**
     * 我的电子卡
     *
     * @param view
     */
    public void myMtCard(View view) {
        gotoEMTAct();
    }

    private void gotoEMTAct() {
        EMTAct.startEMTAct(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isComsume;

        // Only ACTION_MOVE is intercepted while unfolded, so taps still reach the header and its
        // buttons but nothing scrolls.
        switch (event.getAction()) {
            // 展开状态下拦截移动事件
            case MotionEvent.ACTION_MOVE:
                if (isFold) {
                    isComsume = super.dispatchTouchEvent(event);
                } else {
                    isComsume = true;
                }
                break;
            default:
                isComsume = super.dispatchTouchEvent(event);
                break;
        }
        return isComsume;
    }

    /**
     * 会员完善资料
     *
     * @param view
     */
    public void completeInfo(View view) {
        gotoCompletePersonalInfo();
    }

    /**
     * 跳转完善资料页面
     */
    private void gotoCompletePersonalInfo() {
        startActivity(new Intent(this, CompletePersonalInfoAct.class));
    }

    /**
     * 跳转到购买电子卡页面
     */
    private void gotoByCard() {
        startActivity(new Intent(this, BuyECardAct.class));
    }

    /**
     * 跳转到门店页面
     */
    private void gotoShopAct() {
        ShopAct.startShopAct(this);
    }

    /*
     * 联惠日说明
     * @param view
     */
    public void loveDay(View view) {
        // The three introduction links open the same activity and differ only in the integer
        // "what" extra they pass.
        startActivity(new Intent(this, CommonIntroduceAct.class).putExtra("what", 2));
    }

    /*
		* 返利说明
		* @param view
		*/
    public void rebate(View view) {
        startActivity(new Intent(this, CommonIntroduceAct.class).putExtra("what", 8));
    }

    public void agreement(View view) {
        startActivity(new Intent(this, CommonIntroduceAct.class).putExtra("what", 1));
    }

    /**
     * 跳转缴费页面
     *
     * @param type
     * @param tv_money
     */
    private void gotoPayment(int type, TextView tv_money) {
        // The full displayed text is passed on, label and currency included, and only when it is
        // non-empty.
        if (StrUtils.isNotEmpty(tv_money.getText().toString())) {
            PaymentDetailAct.startPaymentDetailAct(MainAct.this, type, tv_money.getText().toString());
        }
    }

    /**
     * 显示钱包的值
     */
    final void showMyPurseText(TextView tv, String tvStr, int flag) {
        // Flags select the layout: 1 colours from the first space to the end; 2 and 3 colour from
        // the first digit through the currency character and size the digits; 3 also recolours the
        // text after it; 4 colours and sizes from the first digit to the end. For "余额 12.5元" with
        // flag 1, the span runs from index 2 to 8.
        msp = new SpannableString(tvStr);
        // 设置文字的前景色
        if (flag == 1) {
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_balance_color)), tvStr.indexOf(" "), tvStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (flag == 4) {
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_color)), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字大小
            if (DeviceTools.getWindowsWidth(this) > 720) {
                msp.setSpan(new AbsoluteSizeSpan(22, true), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (DeviceTools.getWindowsWidth(this) > 480) {
                msp.setSpan(new AbsoluteSizeSpan(20, true), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                msp.setSpan(new AbsoluteSizeSpan(18, true), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(msp);
            // Flag 4 sets its own text and returns here, skipping the shared setText at the end.
            return;
        } else {
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_balance_color)), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.indexOf("元") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置文字大小
            if (DeviceTools.getWindowsWidth(this) > 480) {
                msp.setSpan(new AbsoluteSizeSpan(16, true), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                msp.setSpan(new AbsoluteSizeSpan(15, true), CommonUtils.getMatcherIndex(tvStr, "[0-9]"), tvStr.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (flag == 3) {
                msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_balance_color2)), tvStr.indexOf("元") + 1, tvStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        tv.setText(msp);
    }

    /**
     * 检查支付密码
     *
     * @param view
     */
    public void payment(View view) {
        HttpUtil.http(Url.CHECK_PAY_PASSWORD, new HttpCallBack<ReturnInfo>(this, "returnInfo") {

            @Override
            protected void onResult(ReturnInfo result) {
                // Code "101" records a flag in preferences before opening the password setup page;
                // "100" opens password entry; any other code does nothing.
                if ("101".equals(result.getCode())) { // 设置支付密码
                    showToast("请先设置支付密码...");
                    SPFHelper.putBoolean(getBaseContext(), CommonResultAct.CommonResult, true);
                    startActivity(new Intent(getBaseActivty(), SettingPwdNextAct.class));
                } else if ("100".equals(result.getCode())) { // 输入支付密码
                    startActivity(new Intent(getBaseActivty(), InputPwdAct.class));
                }
            }
        });
    }

    public void showPoster(View view) {
        BannerDmallAct.startBannerDmallAct(this, null);
    }

    public void testClickL(View view) {
        PaymentDetailAct.startPaymentDetailAct(MainAct.this, 0, "￥2000");
    }

    CouponsAdapter couponsAdapter;

    /**
     * 启动首页界面
     *
     * @param context 从哪个界面启动
     */
    public static void startMainAct(BaseActivity context) {
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of this activity already in the task has the
        // activities above it finished instead of a second copy being stacked.
        context.startActivity(new Intent(context, MainAct.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * 设置成金卡样式
     */
    final void setGoldTheme() {
        // Only the views listed here change. Toolbar backgrounds chosen later by switchToolBarBG
        // and the fold listener follow styleFlag, which the caller must set to gold first.
        ctl_main.setBackgroundResource(R.mipmap.main_head_bg_gold);
        mTbToolbar.setBackgroundResource(R.mipmap.main_top_normal_bg_gold);
        iv_unfoldInfo.setImageResource(R.mipmap.main_expand_white);
        iv_unfoldInfo2.setImageResource(R.mipmap.main_expand_white);
        tv_payTips.setTextColor(getResources().getColor(R.color.main_text_deep_color1));
        iv_toolbar.setBackgroundResource(R.mipmap.main_top_normal_bg_gold);
        tv_defaultStore2.setTextColor(getResources().getColor(R.color.main_deep_text_color));
        tv_vipNo.setTextColor(getResources().getColor(R.color.main_deep_text_color));
        iv_fold.setImageResource(R.mipmap.tb_back_fold_gold);
    }

}
