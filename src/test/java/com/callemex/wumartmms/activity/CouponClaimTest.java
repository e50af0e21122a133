package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The claim list on the home screen (CouponsAdapter with notRob false). */
@RunWith(RobolectricTestRunner.class)
public class CouponClaimTest {

    private MainAct act;
    private RecyclerView list;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        StubServer.store().homeAds.clear();
        act = MainActTest.startMain("13800000001");
        list = act.findViewById(R.id.lv_coupons);
        // seeded: A1001 claimed, A1002 sold out, A1003 expired, A1004 claimable, A1005 claimed
        TestUtil.waitFor(() -> act.couponsAdapter.getItemCount() == 5 && list.getChildCount() == 5);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static long claims() {
        return StubServer.requests().stream().filter(r -> r.path.equals("coupon/applyCoupon")).count();
    }

    /** Taps the row; waits for the toast when the tap goes to the server. */
    private String tap(int position, boolean request) {
        ShadowToast.reset();
        long sent = claims();
        row(position).findViewById(R.id.ll_coupons_bg).performClick();
        if (request) {
            TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } else {
            TestUtil.settle();
            assertEquals(sent, claims());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private int level(int position) {
        return ((ImageView) row(position).findViewById(R.id.imgv_coupons_status)).getDrawable().getLevel();
    }

    @Test
    public void claimingTakesOneFromTheStock() {
        assertEquals("满50减5元", act.couponsAdapter.getItem(3).getTitle());
        assertEquals(0, level(3));

        assertEquals("领取成功！", tap(3, true));
        assertEquals("A1004", StubServer.lastRequest("coupon/applyCoupon").params.get("activityNo"));
        assertEquals(3, act.couponsAdapter.getItem(3).getStatus());
        assertEquals(3, level(3));
        Store.Member member = StubServer.store().members.get("13800000001");
        assertTrue(member.coupons.stream().anyMatch(c -> c.activityNo.equals("A1004")));
        assertEquals(4, StubServer.store().couponActivities.get("A1004").stock);

        // now claimed: only a toast
        assertEquals("您已经领取过了！", tap(3, false));
    }

    @Test
    public void claimedSoldOutAndRefusedRows() {
        assertEquals("您已经领取过了！", tap(0, false));
        assertEquals("已被抢光啦！", tap(1, false));

        // the stock ran out after the list was loaded: the server's message, the row stays claimable
        StubServer.store().couponActivities.get("A1004").stock = 0;
        assertEquals("已被抢光啦！", tap(3, true));
        assertEquals(0, act.couponsAdapter.getItem(3).getStatus());

        // an expired row goes to the server, which refuses it
        assertEquals("活动已结束", tap(2, true));
        assertEquals(2, act.couponsAdapter.getItem(2).getStatus());
    }
}
