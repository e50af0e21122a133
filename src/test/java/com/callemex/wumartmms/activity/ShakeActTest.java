/*
 * Drives ShakeAct with a Robolectric accelerometer and a position written into the LocationClient
 * preferences, checked against the requests StubServer records. setUp registers the sensor before
 * building the activity; shake feeds alternating samples with real pauses between them. The tests
 * cover a found coupon and its claim, a missing location fix, coupons out of stock, and the shake
 * listener being dropped on stop and registered again on start. The controller field lets tests
 * pause, stop and resume the same activity instead of building a new one.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shake for coupons (ShakeAct, ShakeListener on the accelerometer, a location fix). */
@RunWith(RobolectricTestRunner.class)
public class ShakeActTest {

    private Context app;
    private SensorManager sensors;
    /**
     * Kept so tests can cycle act through its lifecycle.
     */
    private ActivityController<ShakeAct> controller;
    private ShakeAct act;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login("13800000001", "uuid-shake");
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before setup, so the accelerometer exists when ShakeAct starts listening.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(ShakeAct.class).setup();
        act = controller.get();
    }

    private void locationAt(String latitude, String longitude) {
        // commit writes synchronously, so the position is in place before the next shake asks for
        // it.
        app.getSharedPreferences(LocationClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("latitude", latitude).putString("longitude", longitude).commit();
    }

    /** Four fast accelerometer samples: the third fast change fires the shake. */
    private void shake() throws InterruptedException {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 4; i++) {
            // Even samples are 0 and odd ones 40 on every axis, so each step after the first
            // changes every axis by 40.
            float v = i % 2 == 0 ? 0f : 40f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{v, v, v}).setTimestamp(i).build());
            // Sleeps 120 ms after each sample, so the four samples span about half a second of
            // wall-clock time.
            Thread.sleep(120);
        }
    }

    private String title() {
        return ((TextView) act.findViewById(R.id.tv_titlebar_title)).getText().toString();
    }

    @Test
    public void shakeShowsCouponsAndClaimOpensMyCoupons() throws InterruptedException {
        locationAt("39.90", "116.40");
        assertEquals("摇好券", title());
        shake();
        ViewPager pager = act.findViewById(R.id.shake_pager);
        TestUtil.waitFor(() -> pager.getAdapter().getCount() == 1);
        // Coordinates are sent as parsed numbers: 116.40 and 39.90 arrive as 116.4 and 39.9.
        assertEquals("116.4", StubServer.lastRequest("shark/getSharkList").params.get("longitude"));
        assertEquals("39.9", StubServer.lastRequest("shark/getSharkList").params.get("latitude"));
        // Once the list arrives, the title bar switches from the shake picture's title to the
        // coupon view's.
        assertEquals("我的优惠券", title());
        Button pull = act.findViewById(R.id.shake_pull);
        // The claim button turns on only after the coupon page is ready, so wait before checking
        // it.
        TestUtil.waitFor(() -> pull.isEnabled());
        // Page counter as current/total: one coupon gives 1/1.
        assertEquals("1/1", ((TextView) act.findViewById(R.id.shake_title)).getText().toString());

        pull.performClick();
        TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(MyCouponsAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("恭喜您,抢券成功！", ShadowToast.getTextOfLatestToast());
        // The claim names the activity number of the coupon on show.
        assertEquals("A1004", StubServer.lastRequest("coupon/applyCoupon").params.get("activityNo"));
        assertFalse(pull.isEnabled());
        assertEquals("已领取", pull.getText().toString());

        // the title bar's back first returns to the shake picture, then closes
        act.findViewById(R.id.btn_titlebar_left).performClick();
        assertEquals("摇好券", title());
        assertFalse(act.isFinishing());
        act.findViewById(R.id.btn_titlebar_left).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void noFixThenNoCouponsLeft() throws InterruptedException {
        // no location fix: a toast, no request
        shake();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取位置信息失败！请检查网络情况或者是否开始位置信息服务！", ShadowToast.getTextOfLatestToast());
        // Without a fix, the list is never requested.
        assertNull(StubServer.lastRequest("shark/getSharkList"));

        // back on the screen; every shake coupon gone: a toast and the claim list
        StubServer.store().couponActivities.get("A1004").stock = 0;
        locationAt("39.90", "116.40");
        // Pause and resume put the activity back on screen before the next shake.
        controller.pause().resume();
        // With A1004's stock at 0 the shake finds nothing: a toast, then GetCouponsAct opens.
        shake();
        TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("优惠券已领光！", ShadowToast.getTextOfLatestToast());
        assertEquals(GetCouponsAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyLaterListAndListAnsweredOffScreen() throws InterruptedException {
        locationAt("39.90", "116.40");
        shake();
        ViewPager pager = act.findViewById(R.id.shake_pager);
        Button pull = act.findViewById(R.id.shake_pull);
        TestUtil.waitFor(() -> pager.getAdapter().getCount() == 1 && pull.isEnabled());

        // a later shake finds the coupons gone: the pager empties and there is nothing to claim
        StubServer.store().couponActivities.get("A1004").stock = 0;
        // Same stock rule as above, but now with a coupon already in the pager.
        shake();
        // Wait for the screen started by the empty answer; by then the pager and claim button must
        // be reset.
        TestUtil.waitFor(() -> shadowOf(act).getNextStartedActivity() != null);
        assertEquals(0, pager.getAdapter().getCount());
        assertFalse(pull.isEnabled());

        // a list answered after the screen was left does not wake the shake sensor; coming back does
        act.httpGetShakeList();   // the last shake's query again
        // Stopping right after the request means the answer arrives while the activity is stopped;
        // it still starts a screen, but must not register the listener again.
        controller.pause().stop();
        TestUtil.waitFor(() -> shadowOf(act).getNextStartedActivity() != null);
        assertFalse(shadowOf(sensors).hasListener(act.shakeListener));
        // Only starting and resuming again registers the listener.
        controller.start().resume();
        assertTrue(shadowOf(sensors).hasListener(act.shakeListener));
    }
}
