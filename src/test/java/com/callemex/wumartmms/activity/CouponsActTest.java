/*
 * Tests the member's current coupon list (CouponsAct) and the used-or-expired list
 * (CouponsPastAct) against the stub server's coupon data. open builds either screen and waits for
 * its pull-to-refresh to stop. rows reads the result back as title:level pairs, and next checks
 * which screen a tap started. The tests also cover the banner link, the three-step guide whose
 * progress is kept in SPFHelper flags, the adapter's insert notifications and both empty views.
 * Each test resets the server and logs in a member before opening anything.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.tips.ShowTipsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** My coupons (CouponsAct) and the used or expired ones (CouponsPastAct). */
@RunWith(RobolectricTestRunner.class)
public class CouponsActTest {

    private static final String A = "13800000001";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Works for either coupon screen through BaseRecyclerActivity; it returns only after
     * refreshing stops, so the first load has finished, and tests needing no extras pass a null
     * intent.
     */
    static <T extends BaseRecyclerActivity> T open(Class<T> type, Intent intent) {
        T act = Robolectric.buildActivity(type, intent).setup().get();
        TestUtil.waitFor(() -> !act.commonRefresh.isRefreshing());
        return act;
    }

    /**
     * Reads and consumes the next started intent, asserting non-null first so a missing start
     * fails clearly instead of with a null pointer on getComponent.
     */
    private static Intent next(BaseActivity act, Class<?> expected) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The titles listed, and each row's status stamp level. */
    private static String rows(BaseRecyclerActivity act) {
        // Rows without tv_coupons_title, such as the header, are skipped; each listed row adds its
        // title and the level of its status image, e.g. "满100减10元:0".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < act.adapter.getItemCount(); i++) {
            View row = act.commonList.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.tv_coupons_title);
            if (title != null) {
                int level = ((ImageView) row.findViewById(R.id.imgv_coupons_status)).getDrawable().getLevel();
                s.append(title.getText()).append(':').append(level).append(' ');
            }
        }
        // trim drops the trailing space, so an empty list gives "".
        return s.toString().trim();
    }

    private static View step(CouponsAct act, int pos) {
        // Steps are children of step_view in order, so positions 0 to 2 are the guide's three
        // steps.
        return ((ViewGroup) act.findViewById(R.id.step_view)).getChildAt(pos);
    }

    @Test
    public void unusedCouponsUnderTheBannerOpenTheirDetail() {
        TestUtil.login(A, "uuid-coupons");
        CouponsAct act = open(CouponsAct.class, null);
        // Member A starts with one unused coupon, A1001.
        assertEquals("满100减10元:0", rows(act));
        assertEquals(View.VISIBLE, act.pastCoupons.getVisibility());
        assertEquals(View.GONE, act.emptyView.getVisibility());

        // the clickable banner of teach page 3 opens its link
        TestUtil.waitFor(() -> act.couponImage.getTag() != null);
        // Waiting for the tag above means the banner data has arrived before this click.
        act.couponImage.performClick();
        assertEquals(StubServer.BASE_URL + "files/teach3.html",
                next(act, BannerDmallAct.class).getStringExtra(BannerDmallAct.WEB_TAG_URL));

        // a row opens the coupon's usage text
        act.commonList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_coupons_bg).performClick();
        // Position 1 is the first coupon because position 0 is the header; what 4 makes
        // CommonIntroduceAct show that coupon's usage text.
        Intent detail = next(act, CommonIntroduceAct.class);
        assertEquals(4, detail.getIntExtra("what", 0));
        assertEquals("A1001", ((Coupons) detail.getParcelableExtra("coupon")).getActivityNo());

        // pull to refresh shows a coupon claimed meanwhile
        StubServer.store().members.get(A).coupons.add(new Store.MemberCoupon("A1004", 0, "2024-01-01 10:00:00"));
        // The coupon was added only in the store, so its appearance proves the refresh reloads
        // from the server.
        act.commonRefresh.beginRefreshing();
        TestUtil.waitFor(() -> !act.commonRefresh.isRefreshing());
        assertEquals("满100减10元:0 满50减5元:0", rows(act));
    }

    @Test
    public void guideStepsKeepTheirFlags() {
        TestUtil.login(A, "uuid-coupons");
        CouponsAct act = open(CouponsAct.class, null);
        assertEquals(View.VISIBLE, act.couponStepLay.getVisibility());
        // having a coupon completes step 0
        assertTrue(step(act, 0).isSelected());
        // Coupons_ONE is stored as soon as a coupon exists, without step 0 being tapped.
        assertTrue(SPFHelper.getBoolean(act, CouponsAct.Coupons_ONE));
        assertFalse(step(act, 1).isSelected());

        // step 1: a tip over the first coupon; "got it" opens that coupon's detail
        step(act, 1).performClick();
        TestUtil.settle();
        // The tip is the decor view's last child, and its first child is the button that confirms
        // it.
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        ShowTipsView tip = (ShowTipsView) decor.getChildAt(decor.getChildCount() - 1);
        tip.getChildAt(0).performClick();
        // Confirming the tip stores Coupons_TWO, selects step 1 and opens the first coupon's
        // detail.
        assertTrue(SPFHelper.getBoolean(act, CouponsAct.Coupons_TWO));
        assertTrue(step(act, 1).isSelected());
        assertEquals("A1001", ((Coupons) next(act, CommonIntroduceAct.class).getParcelableExtra("coupon")).getActivityNo());

        // step 2: the checkout dialog; closing it ends the guide and the screen
        step(act, 2).performClick();
        // Closing the dialog stores Coupons_OVER, hides the guide and finishes the screen, so a
        // fresh screen shows no guide.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_point_tips_close).performClick();
        assertTrue(SPFHelper.getBoolean(act, CouponsAct.Coupons_OVER));
        assertEquals(View.GONE, act.couponStepLay.getVisibility());
        assertTrue(act.isFinishing());

        // no guide any more
        assertEquals(View.GONE, open(CouponsAct.class, null).couponStepLay.getVisibility());
    }

    @Test
    public void aFurtherPageIsInsertedAfterTheHeaderAndTheRowsShown() {
        TestUtil.login(A, "uuid-coupons");
        CouponsAct act = open(CouponsAct.class, null);
        List<String> notices = new ArrayList<>();
        // Only change and insert notices are recorded, so the exact range sent by addItems can be
        // compared.
        act.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                notices.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }
        });
        // the header and one coupon, then two more
        act.adapter.addItems(Arrays.asList(new Coupons(), new Coupons()));
        // Worked case: the header is at 0 and one coupon at 1, so two new items are inserted at
        // position 2 with count 2, and no change notice is sent.
        assertEquals("[inserted 2+2]", notices.toString());
    }

    @Test
    public void pastCouponsOpenFromTheLinkWithTheirStamp() {
        TestUtil.login(A, "uuid-coupons");
        CouponsAct act = open(CouponsAct.class, null);
        act.pastCoupons.performClick();
        CouponsPastAct past = open(CouponsPastAct.class, next(act, CouponsPastAct.class));
        // The past screen asks coupon/searchCustCoupon with type "1".
        assertEquals("1", StubServer.lastRequest("coupon/searchCustCoupon").params.get("type"));
        assertEquals("会员日9折券:1", rows(past));
        View row = past.commonList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_coupons_bg);
        // A past row uses the bg_coupons_loss background, compared by the resource it was created
        // from.
        assertEquals(R.drawable.bg_coupons_loss, shadowOf(row.getBackground()).getCreatedFromResId());
        row.performClick();
        assertEquals("A1005", ((Coupons) next(past, CommonIntroduceAct.class).getParcelableExtra("coupon")).getActivityNo());
    }

    @Test
    public void aCouponMovesToThePastListOnceUsedOrExpired() {
        TestUtil.login(A, "uuid-coupons");
        Store.Member member = StubServer.store().members.get(A);
        // A second coupon is added before opening, so the first load lists two rows.
        member.coupons.add(new Store.MemberCoupon("A1004", 0, "2024-01-01 10:00:00"));
        CouponsAct act = open(CouponsAct.class, null);
        assertEquals("满100减10元:0 满50减5元:0", rows(act));

        // A1001 used at the till, A1004's activity ended
        member.coupons.get(0).status = 1;
        // A past end date moves A1004 out of the current list, and status 1 moves A1001 out as
        // well.
        StubServer.store().couponActivities.get("A1004").endTime = "2000.01.01";
        act.commonRefresh.beginRefreshing();
        TestUtil.waitFor(() -> !act.commonRefresh.isRefreshing());
        // Nothing is left to list, so the empty view shows while the link to past coupons stays
        // visible.
        assertEquals("", rows(act));
        assertEquals(View.VISIBLE, act.emptyView.getVisibility());
        assertEquals(View.VISIBLE, act.pastCoupons.getVisibility());

        CouponsPastAct past = open(CouponsPastAct.class, null);
        // Worked order: the used A1001 at level 1, A1005 (already past) at level 1, and the
        // expired A1004 at level 2.
        assertEquals("满100减10元:1 会员日9折券:1 满50减5元:2", rows(past));
    }

    @Test
    public void withoutCouponsBothListsShowTheirEmptyView() {
        // This member has no coupons, so both screens show their empty text and step 0 stays
        // unselected.
        TestUtil.login("13800000002", "uuid-coupons");
        CouponsAct act = open(CouponsAct.class, null);
        assertEquals(View.VISIBLE, act.emptyView.getVisibility());
        assertEquals("暂无优惠券", ((TextView) act.emptyView.findViewById(R.id.tv_empty_view_message)).getText());
        assertEquals(View.GONE, act.pastCoupons.getVisibility());
        assertFalse(step(act, 0).isSelected());

        // step 1 has no coupon to show; step 0's dialog closes the screen (to claim on the main screen)
        step(act, 1).performClick();
        // With no coupon to point at, step 1 gives a toast instead of a tip.
        assertEquals("您还没有优惠券,快去领取吧！", ShadowToast.getTextOfLatestToast());
        step(act, 0).performClick();
        // Tapping the dialog's image, not its close icon, stores Coupons_ONE and finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_point_tips_img).performClick();
        assertTrue(SPFHelper.getBoolean(act, CouponsAct.Coupons_ONE));
        assertTrue(act.isFinishing());

        CouponsPastAct past = open(CouponsPastAct.class, null);
        assertEquals(View.VISIBLE, past.emptyView.getVisibility());
        assertEquals("暂无过期的优惠券", ((TextView) past.emptyView.findViewById(R.id.tv_empty_view_message)).getText());
    }
}
