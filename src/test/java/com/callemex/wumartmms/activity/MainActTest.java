/*
 * Drives the home screen against the stub server under Robolectric. Each test restarts from the
 * seeded store, then startMain logs a member in, builds MainAct and waits for the member card to
 * load. The helpers find views by their visible text, pop and check the next started activity, and
 * read which resource a background or image was inflated from. The tests cover the card's data and
 * refresh paths, folding and the app bar, the gold look, the home ad dialog and banner, routing by
 * confType, the click handlers, and payment with or without a pay password.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.utils.SPFHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Before
    public void setUp() {
        // Reset runs before every test because several tests change the store (clearing home ads,
        // renaming a member, changing an ad's displayType), and those changes would otherwise
        // carry into later tests.
        StubServer.start();
        StubServer.reset();
    }

    /** Logs the member in and opens the home screen; waits for the member card. */
    static MainAct startMain(String phone) {
        // Login comes before the activity is built, so the requests made during setup already
        // belong to this member.
        TestUtil.login(phone, "uuid-main");
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        TextView name = act.findViewById(R.id.tv_name);
        // A filled name alone is not enough, because the refresh indicator may still be spinning.
        // Waiting for both keeps later refresh assertions from racing the first load.
        TestUtil.waitFor(() -> name.getText().length() > 0 && !act.common_refresh.isRefreshing());
        return act;
    }

    private static String text(MainAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a view whose exact text matches. Any TextView subclass, such as a
     * Button, counts. The first match in child order wins, and null comes back when nothing
     * matches.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(MainAct act, String text) {
        byText(act.getWindow().getDecorView(), text).performClick();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
     * start, and consecutive calls check consecutive navigations in order.
     */
    private static Intent next(MainAct act, Class<?> expected) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int resId(View view, boolean background) {
        // getCreatedFromResId gives the resource the drawable was loaded from. With background
        // true the view's background is read; otherwise the view must be an ImageView and its
        // image is read. Tests compare the result with R.mipmap ids.
        return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void memberCardRefreshesFoldsAndLeavesOnSecondBack() {
        // No home ads means no ad dialog is shown over the screen during this test.
        StubServer.store().homeAds.clear();
        MainAct act = startMain("13800000001");
        // The coupon strip, the banner and the balance load separately from the name, so the test
        // waits for all of them before asserting.
        TestUtil.waitFor(() -> act.couponsAdapter.getItemCount() == 5 && act.rollHeaderView.isNotEmpty()
                && text(act, R.id.tv_balance).length() > 0);

        assertEquals("张三", text(act, R.id.tv_name));
        assertEquals("会员卡号 880000000001", text(act, R.id.tv_vipNo));
        assertEquals("余额 150.00元", text(act, R.id.tv_balance));
        assertEquals("余额\n150.00元\n交易记录", text(act, R.id.tv_balance2));
        assertEquals("零钱 5.50元", text(act, R.id.tv_smallMoney));
        assertEquals("返利金 12.00元", text(act, R.id.tv_rebate));
        assertEquals("积分 320", text(act, R.id.tv_integral));
        assertEquals("默认门店 便民超市建国路店", text(act, R.id.tv_defaultStore));
        assertEquals("150.00", WumartmmsAplication.getInstance().getUserAccount().getBalanceAmt());
        // the card's code drawn as a 1000 x 250 barcode into the three barcode views
        for (int id : new int[]{R.id.iv_main_toolbar_2barcode, R.id.iv_main_toolbar_2barcode1,
                R.id.iv_main_toolbar_2barcode2}) {
            // Only the bitmap width is checked; each of the three views must hold a freshly drawn
            // bitmap 1000 px wide.
            assertEquals(1000, ((BitmapDrawable) ((ImageView) act.findViewById(id)).getDrawable()).getBitmap().getWidth());
        }
        // silver card
        assertEquals(R.mipmap.main_head_bg, resId(act.ctl_main, true));

        assertEquals(3, ((ViewGroup) act.findViewById(R.id.ll_dod_container)).getChildCount());

        // pulling the page down refreshes the card
        StubServer.store().members.get("13800000001").name = "张三丰";
        // The store is changed first, so a reload shows up as a different name. The drag goes down
        // at y 50, moves to y 400 (350 px lower) 20 ms later, and lifts at 40 ms, which the
        // refresh layout treats as a pull.
        long t = SystemClock.uptimeMillis();
        act.common_refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        act.common_refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        act.common_refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(act.common_refresh.isRefreshing());
        TestUtil.waitFor(() -> "张三丰".equals(text(act, R.id.tv_name)) && !act.common_refresh.isRefreshing());

        // so does the main-refresh broadcast
        StubServer.store().members.get("13800000001").name = "张三";
        // Sending this broadcast must reload the card the same way; the name is switched back so
        // that only the reload can explain the change.
        act.sendBroadcast(new Intent(BaseActivity.MESSAGE_SET_MAIN_REFRESH_ACTION));
        TestUtil.waitFor(() -> "张三".equals(text(act, R.id.tv_name)) && !act.common_refresh.isRefreshing());

        // unfold with the card's expand arrow, fold back with iv_fold
        act.findViewById(R.id.iv_unfoldInfo).performClick();
        assertEquals(View.VISIBLE, act.fl_menberUnfold.getVisibility());
        assertEquals(View.GONE, act.fl_menber.getVisibility());
        assertEquals(R.mipmap.main_head_bg_layer, resId(act.ctl_main, true));
        act.findViewById(R.id.iv_fold).performClick();
        // the fold is applied when the shrinking animation ends (on a device, when it has been drawn)
        Animation shrink = act.ctl_main.getAnimation();
        // Asking for the transformation just past start plus duration runs the animation to its
        // end, which fires its end handling. Nothing is drawn here, so without this call the fold
        // would never apply.
        shrink.getTransformation(shrink.getStartTime() + shrink.getDuration() + 1, new Transformation());
        assertEquals(View.VISIBLE, act.fl_menber.getVisibility());
        assertEquals(View.GONE, act.fl_menberUnfold.getVisibility());

        // the app bar folded up: the toolbar look changes and pulling no longer refreshes
        AppBarLayout appBar = act.findViewById(R.id.appbar);
        // The app bar is collapsed without animation, and settle lets the offset listeners update
        // the toolbar and the store row.
        appBar.setExpanded(false, false);
        TestUtil.settle();
        assertEquals(R.mipmap.main_top_bg, resId(act.mTbToolbar, true));
        assertFalse(act.findViewById(R.id.ll_defaultStore).isEnabled());
        // While the bar is collapsed, a refresh request must be ignored, so isRefreshing stays
        // false.
        act.common_refresh.beginRefreshing();
        assertFalse(act.common_refresh.isRefreshing());
        appBar.setExpanded(true, false);
        TestUtil.settle();
        assertEquals(R.mipmap.main_top_normal_bg, resId(act.mTbToolbar, true));
        assertTrue(act.findViewById(R.id.ll_defaultStore).isEnabled());

        // Back: a toast first, the second press within 2 s moves the task back
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only shows the toast. The second, sent right after and so well within 2
        // s, moves the task back. isFinishing stays false, so the activity is kept rather than
        // closed.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(act).isTaskMovedToBack());
        act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(act).isTaskMovedToBack());
        assertFalse(act.isFinishing());
    }

    @Test
    public void goldGradeGivesTheGoldLook() {
        // Member 2 has the gold grade in the seeded store; every grade-dependent drawable and the
        // card-number colour switch to the gold set.
        MainAct act = startMain("13800000002");
        assertEquals("李四", text(act, R.id.tv_name));
        assertEquals(R.mipmap.main_head_bg_gold, resId(act.ctl_main, true));
        assertEquals(R.mipmap.main_top_normal_bg_gold, resId(act.mTbToolbar, true));
        assertEquals(R.mipmap.tb_back_fold_gold, resId(act.iv_fold, false));
        assertEquals(act.getResources().getColor(R.color.main_deep_text_color), act.tv_vipNo.getCurrentTextColor());
        // Tapping the card area switches to the layered gold background, which is the unfolded
        // look checked for silver above.
        act.ctl_main.performClick();
        assertEquals(R.mipmap.main_head_bg_layer_gold, resId(act.ctl_main, true));
    }

    @Test
    public void homeAdDialogAndBannerOpenTheirPages() {
        // the seeded home ad (displayType 1, confType 2) shows the dialog; its image opens the profile page
        MainAct act = startMain("13800000001");
        // The ad dialog is a DialogFragment tagged with the advert URL constant, so finding that
        // tag shows the dialog is up.
        TestUtil.waitFor(() -> act.getFragmentManager().findFragmentByTag(Url.GET_HOME_ADVERT_URL) != null
                && act.rollHeaderView.isNotEmpty());
        DialogFragment dialog = (DialogFragment) act.getFragmentManager().findFragmentByTag(Url.GET_HOME_ADVERT_URL);
        assertFalse(dialog.isCancelable());
        dialog.getDialog().findViewById(R.id.iv_adver).performClick();
        TestUtil.settle();
        next(act, CompletePersonalInfoAct.class);
        // After the image tap the fragment is gone, so the dialog closes itself as it navigates.
        assertNull(act.getFragmentManager().findFragmentByTag(Url.GET_HOME_ADVERT_URL));

        // a tap on the first banner (confType 0) opens its link in the web page
        ViewPager pager = act.rollHeaderView.findViewById(R.id.view_pager);
        View page = pager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart count as a tap on the first banner page. The
        // URL extra must be the stub server's page.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(StubServer.BASE_URL + "files/dmall.html",
                next(act, BannerDmallAct.class).getStringExtra(BannerDmallAct.WEB_TAG_URL));

        // displayType 0: no dialog
        StubServer.store().homeAds.get(0).displayType = 0;
        MainAct second = startMain("13800000001");
        TestUtil.settle();
        assertNull(second.getFragmentManager().findFragmentByTag(Url.GET_HOME_ADVERT_URL));
    }

    @Test
    public void adsGoByConfType() {
        StubServer.store().homeAds.clear();
        MainAct act = startMain("13800000001");
        // Indexed by confType 0 to 6. A null entry means that type must start nothing.
        Class<?>[] pages = {BannerDmallAct.class, BuyECardAct.class, CompletePersonalInfoAct.class, null,
                ShopAct.class, EMTAct.class, null};
        for (int type = 0; type < pages.length; type++) {
            Advertisement ad = new Advertisement();
            ad.setConfType(type);
            ad.setConfExtension(StubServer.BASE_URL + "files/dmall.html");
            // pagerBack is called directly with each made-up ad, and each result is consumed by
            // next before the following type is tried.
            act.pagerBack(ad);
            if (pages[type] == null) {
                assertNull(shadowOf(act).getNextStartedActivity());
            } else {
                next(act, pages[type]);
            }
        }
        // type 0 without a link opens nothing
        Advertisement noLink = new Advertisement();
        // An empty link with confType 0 (the default here) must not open the web page.
        noLink.setConfExtension("");
        act.onGoToPageClick(noLink);
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void handlersOpenTheirScreens() {
        StubServer.store().homeAds.clear();
        MainAct act = startMain("13800000001");
        TestUtil.waitFor(() -> text(act, R.id.tv_balance).length() > 0);

        act.findViewById(R.id.btn_set).performClick();
        next(act, AccountSettingAct.class);
        // All three store controls lead to ShopAct, and each start is consumed in turn.
        for (int id : new int[]{R.id.btn_more, R.id.ll_defaultStore, R.id.tv_defaultStore2}) {
            act.findViewById(id).performClick();
            next(act, ShopAct.class);
        }
        act.findViewById(R.id.tv_balance2).performClick();
        Intent detail = next(act, PaymentDetailAct.class);
        // Type 0 is the balance detail. The count extra carries the same label text as tv_balance,
        // "余额 150.00元".
        assertEquals(0, detail.getIntExtra(PaymentDetailAct.PAYMENT_DETAIL_TYPE, -1));
        assertEquals("余额 150.00元", detail.getStringExtra(PaymentDetailAct.PAYMENT_DETAIL_COUNT));

        click(act, "我的优惠券");
        next(act, CouponsAct.class);
        click(act, "我的卡");
        next(act, EMTAct.class);
        click(act, "完善资料");
        next(act, CompletePersonalInfoAct.class);
        String[] intros = {"会员日", "返利说明", "会员协议"};
        // Parallel to intros: each label must start CommonIntroduceAct with the matching "what"
        // extra, for example "返利说明" with 8.
        int[] whats = {2, 8, 1};
        for (int i = 0; i < intros.length; i++) {
            click(act, intros[i]);
            assertEquals(whats[i], next(act, CommonIntroduceAct.class).getIntExtra("what", -1));
        }
        click(act, "精彩活动");
        // Activities opens the web page without a URL extra, unlike the banner.
        assertNull(next(act, BannerDmallAct.class).getStringExtra(BannerDmallAct.WEB_TAG_URL));

        // payment: a member with a pay password enters it
        click(act, "付款");
        // Payment starts its screen only after an asynchronous step. peekNextStartedActivity waits
        // without consuming the start, so next can still check it.
        TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        next(act, InputPwdAct.class);
    }

    @Test
    public void paymentWithoutPayPasswordAsksToSetOne() {
        StubServer.store().homeAds.clear();
        // Member 2 has no pay password, so payment leads to SettingPwdNextAct with a toast.
        MainAct act = startMain("13800000002");
        click(act, "付款");
        TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        next(act, SettingPwdNextAct.class);
        assertEquals("请先设置支付密码...", ShadowToast.getTextOfLatestToast());
        // The flow also stores true under "CommonResult" in shared preferences.
        assertTrue(SPFHelper.getBoolean(act, "CommonResult"));
    }
}
