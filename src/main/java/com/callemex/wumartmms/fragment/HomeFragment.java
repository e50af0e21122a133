/*
 * Builds the app's home tab: a rolling banner header, an embedded web page, a buy-card image, a
 * coupon list and a row of shortcut tiles, all inside a scrollable pull-to-refresh layout. The
 * base-class hooks find the views, set up the adapter and listeners, then fire three network
 * requests whose callbacks fill the banner, web view and buy-card image. Coupons are fetched
 * separately on every resume and refresh, and the fetched list is kept in a field so the coupon
 * entry points can check it or pass it on. Most shortcuts and banner taps go through small goto
 * methods that consult the login flag read in onResume and send logged-out users to the login
 * screen with a per-entry code.
 */
package com.callemex.wumartmms.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.callemex.wumartmms.BuriedPoint;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BannerDmallAct;
import com.callemex.wumartmms.activity.BuyECardAct;
import com.callemex.wumartmms.activity.CommonIntroduceAct;
import com.callemex.wumartmms.activity.CompletePersonalInfoAct;
import com.callemex.wumartmms.activity.GetCouponsAct;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.activity.MainAct;
import com.callemex.wumartmms.activity.MyECardsAct;
import com.callemex.wumartmms.activity.ScanCodePayAct;
import com.callemex.wumartmms.activity.ShakeAct;
import com.callemex.wumartmms.adapter.GetCouponsAdapter;
import com.callemex.wumartmms.bean.BannerBean;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.HomePagerBean;
import com.callemex.wumartmms.bean.IframeBean;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.WumartUtil;
import com.callemex.wumartmms.widget.BannerWebView;
import com.callemex.wumartmms.widget.LinearLayoutForListView;
import com.callemex.wumartmms.widget.MyScrollView;
import com.callemex.wumartmms.widget.RollHeaderView;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, MyScrollView.OnScrollListener, RollHeaderView.PagerBack {
    private View btn_top;
    private View ll_shop;
    private View ll_getCoupons;
    private View ll_eCard;
    private View ll_menber;
    private View ll_searchCodePay;
    private View ll_getCoupons2;
    private View ll_loveDay;
    private View ll_completePersonalInfo;
    private View ll_storeBanner;

    private SwipeRefreshLayout refreshLayout;
    private MyScrollView scrollView;
    RollHeaderView rollHeaderView;
    LinearLayoutForListView lv_coupons;
    BannerWebView webView;
    ImageView imgv_buyCard;
    GetCouponsAdapter getCouponsAdapter;
    ArrayList<Coupons> couponList;
    /**
     * Refreshed from shared preferences on each onResume; every login-gated goto method branches
     * on it, so a login done in another screen is seen once this fragment resumes.
     */
    private boolean isLogin;

    @Override
    protected int loadLayoutId() {
        // Sets the inherited flag before handing the layout id back to the base class.
        seavStatus = true;
        return R.layout.a_home;
    }

    @Override
    protected void findAllViewById() {
        imgv_buyCard = (ImageView) findViewById(R.id.imgv_buyCard);
        lv_coupons = (LinearLayoutForListView) findViewById(R.id.lv_coupons);
        ll_getCoupons2 =  findViewById(R.id.ll_getCoupons2);
        ll_getCoupons =  findViewById(R.id.ll_getCoupons);
        ll_loveDay = findViewById(R.id.ll_loveDay);
        ll_completePersonalInfo =  findViewById(R.id.ll_completePersonalInfo);
        ll_storeBanner = findViewById(R.id.ll_storeBanner);
        ll_eCard =  findViewById(R.id.ll_eCard);
        ll_menber =  findViewById(R.id.ll_menber);
        ll_searchCodePay =  findViewById(R.id.ll_searchCodePay);
        btn_top =  findViewById(R.id.btn_top);
        ll_shop = findViewById(R.id.ll_shop);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        webView = (BannerWebView) findViewById(R.id.webView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        rollHeaderView = (RollHeaderView) findViewById(R.id.rollHeaderView);
    }

    @Override
    protected void initData() {
        // The adapter must exist before searchCouponList's callback calls setInfoList on it, and
        // the views read here must already have been found by findAllViewById.
        getCouponsAdapter = new GetCouponsAdapter(baseActivity);
        lv_coupons.setAdapter(getCouponsAdapter);
        scrollView.smoothScrollTo(0, 0);
        refreshLayout.setColorSchemeResources(R.color.color_main_by, R.color.color_main_blue, R.color.color_main_by, R.color.color_main_blue);
        // Passes the refresh layout to the banner header, which keeps a reference to it.
        rollHeaderView.setRefreshLayout(refreshLayout);
    }

    @Override
    protected void setListener() {
        ll_getCoupons2.setOnClickListener(this);
        ll_loveDay.setOnClickListener(this);
        ll_completePersonalInfo.setOnClickListener(this);
        ll_storeBanner.setOnClickListener(this);
        ll_getCoupons.setOnClickListener(this);
        ll_eCard.setOnClickListener(this);
        ll_menber.setOnClickListener(this);
        ll_searchCodePay.setOnClickListener(this);
        imgv_buyCard.setOnClickListener(this);
        btn_top.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        scrollView.setOnScrollListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The fragment itself receives banner taps through pagerBack.
        rollHeaderView.setOnHeaderViewClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Fetches the banner, the embedded page and the buy-card image; coupons are not fetched
        // here but in onResume and onRefresh.
        httpGetPagerData();
        httpGetIframe();
        getBannerMy();
    }

    private void httpGetPagerData(){
        String requestUrl = "https://mtapp.shop.example/app-server/common/getBannerAdvertUrl";
        // The listener is given the key "confList" for the list it decodes; an empty or null
        // result leaves the current banner images untouched.
        WumartmmsAplication.getInstance().addToRequestQueue(new VolleyRequest(requestUrl, null, new VolleyResponseListener<List<HomePagerBean>>(baseActivity, "confList", false) {
            @Override
            public void onSuccess(List<HomePagerBean> list) {
                if (ArrayUtil.isNotEmpty(list)) {
                    rollHeaderView.setImgUrlData(list);
                }
            }
        }));
    }

    /**
     * 获取卡包优惠券信息
     */
    private void searchCouponList() {
        String partUrl = "https://mtapp.shop.example/app-server/coupon/searchCouponList";
        WumartmmsAplication.getInstance().addToRequestQueue(new VolleyRequest(partUrl, null, new VolleyResponseListener<ArrayList<Coupons>>(baseActivity, "couponList", false) {
            @Override
            public void onSuccess(ArrayList<Coupons> list) {
                // The field is replaced on every response, but the list view is rebound only when
                // the new list has entries.
                couponList = list;
                if (ArrayUtil.isNotEmpty(couponList)) {
                    getCouponsAdapter.setInfoList(couponList);
                    lv_coupons.bindLinearLayout();
                }
            }
        }));
    }

    /**
     * 获取首页内嵌网页地址
     */
    private void httpGetIframe() {
        String partUrl = "https://mtapp.shop.example/app-server/common/getHomeIframeUrl";
        WumartmmsAplication.getInstance().addToRequestQueue(new VolleyRequest(partUrl, null, new VolleyResponseListener<IframeBean>(baseActivity, false) {
            @Override
            public void onSuccess(IframeBean bean) {
                // The web view is shown only when the server returns a non-empty address;
                // otherwise it is collapsed with GONE so it takes no space.
                if (StrUtils.isEmpty(bean.getUrl())) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    webView.setLoadUrl(bean.getUrl());
                }
            }
        }));
    }
    /**
     * 获取购卡入口图片
     */
    private void getBannerMy() {
        String url = "https://mtapp.shop.example/app-server/common/getBannerMy";
        WumartmmsAplication.getInstance().addToRequestQueue(new VolleyRequest(url, null, new VolleyResponseListener<BannerBean>(baseActivity, false) {
            @Override
            public void onSuccess(BannerBean bean) {
                // Loads the 2x banner image into the buy-card ImageView that onClick routes to
                // gotoByCard.
                WumartUtil.gildeLoadListImage(baseActivity, bean.getBanner_2x(), imgv_buyCard);
            }
        }));
    }

    @Override
    protected void onClick(View v, int vId) {
        // Each tile starts its target screen (or the login screen) and then records a tracking
        // event through BuriedPoint, whether or not the user was logged in.
        switch (vId) {
            case R.id.btn_top://到top
                // Scrolls to the top and hides the button at once instead of waiting for onScroll
                // to see a small offset.
                scrollView.fullScroll(View.FOCUS_UP);
                btn_top.setVisibility(View.GONE);
                break;
            case R.id.imgv_buyCard://买卡
                gotoByCard();
                BuriedPoint.homeBuyEcard();
                break;
            case R.id.ll_searchCodePay://扫码支付
                // Scan-to-pay is checked inline rather than through a goto method, using login
                // code 1.
                if (isLogin) {
                    startActivity(new Intent(baseActivity, ScanCodePayAct.class));
                } else {
                    gotoLogin(1);
                }
                BuriedPoint.homeAccount();
                break;
            case R.id.ll_getCoupons://抢优惠券
            // Both coupon tiles share one handler and one tracking event.
            case R.id.ll_getCoupons2://抢优惠券
                gotoCouponList();
                BuriedPoint.homeCoupon();
                break;
            case R.id.ll_eCard://我的卡包
                gotoEcard();
                BuriedPoint.homeEcard();
                break;
            case R.id.ll_shop://摇一摇
                gotoShake();
                BuriedPoint.homeShake();
                break;
            case R.id.ll_storeBanner://商场海报
                startActivity(new Intent(baseActivity, BannerDmallAct.class));
                BuriedPoint.homePoster();
                break;
            case R.id.ll_completePersonalInfo://完善资料
                gotoCompletePersonalInfo();
                BuriedPoint.homeDatum();
                break;
            case R.id.ll_menber://会员介绍
                // Member intro and love-day share CommonIntroduceAct and are told apart by the
                // "what" extra, 1 or 2.
                startActivity(new Intent(baseActivity, CommonIntroduceAct.class).putExtra("what", 1));
                BuriedPoint.homeMember();
                break;
            case R.id.ll_loveDay://爱的行动日
                startActivity(new Intent(baseActivity, CommonIntroduceAct.class).putExtra("what", 2));
                BuriedPoint.homeLoveDay();
                break;
            default:
                break;
        }
    }

    //购买电子卡
    private void gotoByCard() {
        if (isLogin) {
            startActivity(new Intent(baseActivity,BuyECardAct.class));
        } else {
            gotoLogin(2);
        }
    }
    //点击抢优惠券
    public void gotoCouponList() {
        if (isLogin) {
            // Even when logged in, an empty coupon list from the last fetch shows a dialog instead
            // of opening the coupon screen.
            if(ArrayUtil.isEmpty(couponList)){
                baseActivity.notifyDialog("没有可抢的优惠券！");
            }else{
                // The list fetched by searchCouponList is handed over as an extra, so the coupon
                // screen shows the list as of the last fetch.
                startActivity(new Intent(baseActivity, GetCouponsAct.class).putExtra("couponList",couponList));
            }
        } else {
            gotoLogin(3);
        }
    }

    private void gotoCompletePersonalInfo() {
        if (isLogin) {
            startActivity(new Intent(baseActivity, CompletePersonalInfoAct.class));
        } else {
            gotoLogin(5);
        }
    }

    //点击卡包
    public void gotoEcard() {
        if (isLogin) {
            startActivity(new Intent(baseActivity, MyECardsAct.class));
        } else {
            gotoLogin(4);
        }
    }

    //点击摇一摇
    private void gotoShake() {
        if (isLogin) {
           ShakeAct.startShakeAct(baseActivity);
        } else {
            gotoLogin(9);
        }
    }

    /**
     * Each caller passes its own code to LoginAct: scan-pay 1, buy card 2, coupons 3, card wallet
     * 4, personal info 5, shake 9.
     */
    private void gotoLogin(int type) {
        baseActivity.showToast("亲，您还没有登录呢！");
        LoginAct.startLoginAct(baseActivity,type);
    }

    @Override
    public void onRefresh() {
        // Banner rolling is paused before the reload; onResume restarts it.
        rollHeaderView.stopRoll();
        refreshLayout.setRefreshing(true);
        // Reruns the three initial fetches, then the coupon fetch; each is only queued here and
        // its callback updates the view later.
        processLogic();
        searchCouponList();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-in only when the stored value is exactly 1; any other value counts as logged out.
        isLogin = SPFHelper.getInt(baseActivity, "isLogin") == 1;
        // Coupons are refetched on every resume, so the list and the coupon entry points stay
        // current after returning from another screen.
        searchCouponList();
        // If the banner already holds images it just resumes rolling; if an earlier fetch failed
        // or came back empty, the banner data is requested again.
        if(rollHeaderView.isNotEmpty()){
            rollHeaderView.startRoll();
        }else{
            httpGetPagerData();
        }
    }

    @Override
    public void onPause() {
        // Stops the banner timer before the fragment leaves the foreground so it does not keep
        // rolling in the background.
        rollHeaderView.stopRoll();
        super.onPause();
    }

    @Override
    public void onScroll(int scrollY) {
        // The back-to-top button appears once the scroll offset reaches 100 pixels: a scrollY of
        // 40 hides it, 250 shows it.
        if (scrollY < 100) {
            btn_top.setVisibility(View.GONE);
        } else {
            btn_top.setVisibility(View.VISIBLE);
        }
    }

    /*
        点击首页图片后返回
     */
    @Override
    public void pagerBack(HomePagerBean bean) {
        // Maps the tapped banner's confType to the same actions as the tiles, so banner taps get
        // the same login checks; unknown types do nothing.
        switch (bean.getConfType()) {
            case 0://商场海报滚动广告
                // Type 0 opens the poster screen only when the banner carries an extension value,
                // which is passed on to that screen.
                if (StrUtils.isNotEmpty(bean.getConfExtension())) {
                    BannerDmallAct.startBannerDmallAct(baseActivity, bean.getConfExtension());
                }
                break;
            case 1://购买电子卡
                gotoByCard();
                break;
            case 2://完善资料
                gotoCompletePersonalInfo();
                break;
            case 3://领取优惠券
                gotoCouponList();
                break;
            // Type 4 switches the host's tab to index 1, which needs the fragment to be attached
            // to a MainAct, or the cast fails.
            case 4://切换到第二个页签
                ((MainAct) getActivity()).changeFragmentIndex(1);
                break;
            default:
                break;
        }
    }

}
