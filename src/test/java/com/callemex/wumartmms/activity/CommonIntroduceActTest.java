/*
 * Checks that CommonIntroduceAct takes its title, content source and display view from the int
 * "what" extra. Some values fetch a description through common/getDescInfo: HTML goes to webView,
 * and plain text goes to tv_expression inside scrollView. Value 4 reads a Coupons parcelable and
 * shows that coupon activity's detail without calling getDescInfo. A missing extra leaves the
 * title empty and sends no request. Every test restarts the stub server and logs in first.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.Coupons;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonIntroduceActTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login("13800000001", "uuid-intro");
    }

    /**
     * setup() runs through onResume, so the screen's request is already sent when the test starts
     * polling.
     */
    private static CommonIntroduceAct open(Intent intent) {
        return Robolectric.buildActivity(CommonIntroduceAct.class, intent).setup().get();
    }

    private static Intent what(int what) {
        return new Intent(RuntimeEnvironment.getApplication(), CommonIntroduceAct.class).putExtra("what", what);
    }

    private static String text(CommonIntroduceAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void htmlTextShowsInTheWebView() {
        // '#' and '%' would cut a page sent as a plain data URL
        String page = "<html><body><h3>会员协议</h3><p style=\"color:#e4393c\">积分100%可用</p></body></html>";
        // For userUgreement the store's url field holds the HTML itself, which what 1 renders.
        StubServer.store().descInfo.get("userUgreement").url = page;
        CommonIntroduceAct act = open(what(1));
        assertTrue(text(act, R.id.tv_title).endsWith("会员协议"));
        // The web view only becomes visible once the asynchronous answer is shown, so wait for it
        // before checking that the scroll view is hidden.
        TestUtil.waitFor(() -> act.webView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.scrollView.getVisibility());
        assertEquals("userUgreement", StubServer.lastRequest("common/getDescInfo").params.get("type"));
        ShadowWebView.LoadData loaded = shadowOf(act.webView).getLastLoadData();
        // The page is loaded as base64, and decoding it as UTF-8 must give back the exact page,
        // including '#', '%' and the Chinese text.
        assertEquals("base64", loaded.encoding);
        assertEquals(page, new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void plainTextsOfEveryKind() {
        // Parallel arrays: index i gives the what value, its expected title and the getDescInfo
        // type whose stored content must appear, e.g. what 5 shows "余额介绍" with balanceDesc
        // content.
        int[] whats = {3, 5, 6, 7, 8, 9, 10};
        String[] titles = {"使用规则", "余额介绍", "零钱介绍", "积分介绍", "返利介绍", "关于我们", "摇一摇介绍"};
        String[] types = {"ecardUseRule", "balanceDesc", "walletDesc", "pointDesc", "rebateDesc", "aboutUs", "sharkDesc"};
        for (int i = 0; i < whats.length; i++) {
            CommonIntroduceAct act = open(what(whats[i]));
            String content = StubServer.store().descInfo.get(types[i]).content;
            // content is an effectively final per-iteration local, so the polling lambda can
            // capture it.
            TestUtil.waitFor(() -> content.equals(text(act, R.id.tv_expression)));
            assertEquals(titles[i], text(act, R.id.tv_title));
            assertEquals(View.VISIBLE, act.scrollView.getVisibility());
            assertEquals(View.GONE, act.webView.getVisibility());
        }
    }

    @Test
    public void couponUsageRulesComeFromTheCouponDetail() {
        // Only activityNo and title are set; activityNo must match a stored coupon activity for
        // its detail to be found.
        Coupons coupon = new Gson().fromJson("{\"activityNo\":\"A1001\",\"title\":\"满100减10元\"}", Coupons.class);
        // The cast selects the Parcelable overload of putExtra.
        CommonIntroduceAct act = open(what(4).putExtra("coupon", (android.os.Parcelable) coupon));
        assertEquals("优惠券使用说明", text(act, R.id.tv_title));
        String detail = StubServer.store().couponActivities.get("A1001").detail;
        TestUtil.waitFor(() -> detail.equals(text(act, R.id.tv_expression)));
        assertNull(StubServer.lastRequest("common/getDescInfo"));
    }

    @Test
    public void unknownWhatAsksNothing() {
        CommonIntroduceAct act = open(new Intent(RuntimeEnvironment.getApplication(), CommonIntroduceAct.class));
        // Gives any request time to be logged, so the null check below is meaningful.
        TestUtil.settle();
        assertEquals("", text(act, R.id.tv_title));
        assertNull(StubServer.lastRequest("common/getDescInfo"));
    }
}
