package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.Coupons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The other version's claim list (GetCouponsAct + GetCouponsAdapter) on the Volley path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GetCouponsActTest {

    private GetCouponsAct act;
    private ListView list;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    private void open() {
        act = Robolectric.buildActivity(GetCouponsAct.class).setup().get();
        list = act.findViewById(R.id.lv_coupons);
        // seeded for member A: A1001 claimed, A1002 sold out, A1003 expired, A1004 claimable, A1005 claimed
        TestUtil.waitFor(() -> list.getChildCount() == 5);
    }

    private Coupons coupon(int position) {
        return (Coupons) list.getAdapter().getItem(position);
    }

    private static long claims() {
        return StubServer.requests().stream().filter(r -> r.path.equals("coupon/applyCoupon")).count();
    }

    /** Taps the row; waits for the toast when the tap goes to the server. */
    private String tap(int position, boolean request) {
        ShadowToast.reset();
        long sent = claims();
        list.getChildAt(position).findViewById(R.id.ll_coupons).performClick();
        if (request) {
            TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && claims() > sent);
            TestUtil.settle();
        } else {
            TestUtil.settle();
            assertEquals(sent, claims());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void memberClaimsACoupon() {
        TestUtil.login("13800000001", "uuid-get");
        open();
        assertTrue(StubServer.lastRequest("common/getBannerCoupon") != null);
        assertEquals("A1004", coupon(3).getActivityNo());
        assertEquals(0, coupon(3).getStatus());

        assertEquals("领取成功！", tap(3, true));
        assertEquals("A1004", StubServer.lastRequest("coupon/applyCoupon").params.get("activityNo"));
        assertEquals(3, coupon(3).getStatus());
        assertEquals(4, StubServer.store().couponActivities.get("A1004").stock);
        assertTrue(StubServer.store().members.get("13800000001").coupons.stream()
                .anyMatch(c -> c.activityNo.equals("A1004")));
        // claimed now: only a toast
        assertEquals("您已经领取过了！", tap(3, false));
    }

    @Test
    public void claimOutcomes() {
        TestUtil.login("13800000001", "uuid-get");
        open();
        assertEquals("您已经领取过了！", tap(0, false));
        assertEquals("已被抢光啦！", tap(1, false));
        // an expired row goes to the server, which refuses it; the row keeps its status
        assertEquals("活动已结束", tap(2, true));
        assertEquals(2, coupon(2).getStatus());
    }

    @Test
    public void loginFlagOnVolleyRequests() {
        // logged out: the list request carries no member, a claim sends the user to log in
        open();
        assertNull(StubServer.lastRequest("coupon/searchCouponList").params.get("phoneNo"));
        assertEquals(0, coupon(0).getStatus());
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.ll_coupons).performClick();
        assertEquals("登录后即可抢优惠券！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());

        // logged in ("logined"): phoneNo and uuid go with every Volley request
        TestUtil.login("13800000001", "uuid-get");
        open();
        assertEquals("13800000001", StubServer.lastRequest("coupon/searchCouponList").params.get("phoneNo"));
        assertEquals("uuid-get", StubServer.lastRequest("coupon/searchCouponList").params.get("uuid"));
        assertEquals(3, coupon(0).getStatus());
    }
}
