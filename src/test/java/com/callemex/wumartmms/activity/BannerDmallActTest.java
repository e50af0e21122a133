/*
 * Robolectric tests for how BannerDmallAct's web view chooses and handles pages. Each test builds
 * the activity with an optional URL extra. It then checks the URL the shadow web view last loaded,
 * or how the screen's WebViewClient treats a tel: link. Before each test the stub server is
 * started, reset and logged into, so the case with no URL can fetch its page from the server's
 * store.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerDmallActTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login("13800000001", "uuid-web");
    }

    /**
     * setup() runs onCreate through onResume, so bannerWebView exists and any load or request it
     * starts is already under way.
     */
    private static BannerDmallAct open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDmallAct.class)
                .putExtra(BannerDmallAct.WEB_TAG_URL, url);
        return Robolectric.buildActivity(BannerDmallAct.class, intent).setup().get();
    }

    @Test
    public void givenUrlIsShown() {
        String url = StubServer.BASE_URL + "files/teach1.html";
        BannerDmallAct act = open(url);
        assertEquals(url, shadowOf(act.bannerWebView).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlTheServersPageIsShown() {
        StubServer.store().bannerDmallUrl = StubServer.BASE_URL + "files/dmall.html";
        BannerDmallAct act = open(null);
        // The page URL arrives asynchronously, so poll until the loaded URL equals the stored one;
        // afterwards the lookup path must appear in the request log exactly once.
        TestUtil.waitFor(() -> StubServer.store().bannerDmallUrl.equals(shadowOf(act.bannerWebView).getLastLoadedUrl()));
        assertEquals(1, StubServer.requests().stream().filter(r -> r.path.equals("common/getBannerDmallUrl")).count());
    }

    @Test
    public void aPhoneLinkWithoutADialerIsIgnored() {
        BannerDmallAct act = open(StubServer.BASE_URL + "files/dmall.html");
        // no app here handles tel: links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so this
        // shows the client returns true and consumes the link without crashing.
        assertTrue(shadowOf(act.bannerWebView).getWebViewClient().shouldOverrideUrlLoading(act.bannerWebView, "tel:4000000000"));
    }
}
