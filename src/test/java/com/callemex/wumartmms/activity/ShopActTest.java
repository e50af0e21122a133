/*
 * Checks ShopAct's nearby list, map tab, search and default-shop dialog against StubServer's
 * shops. position writes a location, or a fail flag, into the LocationClient preferences. open
 * builds the activity and waits for its first refresh. reload runs an action and waits until a new
 * shop/searchNearShopList request has gone out and the refresh has ended. rows turns the laid-out
 * list into one line per shop, and the tests compare it whole, so order, distance units and the
 * default-shop mark are checked together.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.NearShopList;
import com.callemex.wumartmms.widget.ShopDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Nearby shops (ShopAct) and the shop dialog that sets the default shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // all four shop rows laid out
public class ShopActTest {

    /**
     * Logged-in member for every test; StubServer keeps this member's default shopId, which the
     * dialog test changes.
     */
    private static final String A = "13800000001";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login(A, "uuid-shops");
    }

    /** Where the location stand-in puts the device; null: the next fix fails. */
    private static void position(String lat, String lng) {
        // A null lat sets the fail flag, so the next fix fails and ShopAct gets no position.
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("latitude", lat).putString("longitude", lng).putBoolean("fail", lat == null).commit();
    }

    private static ShopAct open() {
        ShopAct act = Robolectric.buildActivity(ShopAct.class).setup().get();
        // The first refresh starts by itself; waiting for it to stop means the load has ended,
        // whether it succeeded or failed.
        TestUtil.waitFor(() -> !act.mRefreshLayout.isRefreshing());
        return act;
    }

    private static void reload(ShopAct act, Runnable how) {
        // Counting requests before the action tells a new load from the one already done, since
        // isRefreshing can be false both before and after.
        long sent = shopLists();
        how.run();
        TestUtil.waitFor(() -> !act.mRefreshLayout.isRefreshing() && shopLists() > sent);
    }

    private static long shopLists() {
        // Counts every recorded request to this path, not only the last one.
        return StubServer.requests().stream().filter(r -> r.path.equals("shop/searchNearShopList")).count();
    }

    /** Each row as "name|address|distance|*" (* = the default shop). */
    private static String rows(ShopAct act) {
        RecyclerView list = act.findViewById(R.id.mDataRv);
        StringBuilder s = new StringBuilder();
        // findViewHolderForAdapterPosition returns null for rows not laid out, hence the
        // tall-screen qualifier on the class.
        for (int i = 0; i < act.viewAdapter.getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A trailing |* marks the row whose favourite view is visible.
            s.append(text(row, R.id.tv_mch_title)).append('|').append(text(row, R.id.tv_mch_distance)).append('|')
                    .append(text(row, R.id.tv_mch_address))
                    .append(row.findViewById(R.id.tv_mch_fav).getVisibility() == View.VISIBLE ? "|*" : "").append('\n');
        }
        return s.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static NearShopList nextDialog(Activity act) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopDialog.class.getName(), intent.getComponent().getClassName());
        // Returns the shop handed to the dialog, so tests can check which row or marker was
        // tapped.
        return intent.getParcelableExtra(ShopDialog.NEAR_SHOP_LIST);
    }

    /**
     * Index 0 is the list tab and 1 the map tab, as the map test shows.
     */
    private static void segment(ShopAct act, int index) {
        ((ViewGroup) act.findViewById(R.id.shopSegmentControl)).getChildAt(index).performClick();
    }

    @Test
    public void nearbyShopsListedAndMarkedOnTheMap() {
        position("39.9100", "116.4100");
        ShopAct act = open();
        StubServer.Request request = StubServer.lastRequest("shop/searchNearShopList");
        // Coordinates arrive reformatted: 39.9100 and 116.4100 become 39.91 and 116.41; an empty
        // shopName asks for every shop.
        assertEquals("116.41", request.params.get("longitude"));
        assertEquals("39.91", request.params.get("latitude"));
        assertEquals("", request.params.get("shopName"));
        // Rows sort by distance; under the cutoff a distance shows in metres with one decimal,
        // above it in km with two, e.g. 440.0 m and 3.02 km.
        assertEquals("便民超市王府井店|北京市东城区王府井大街2号|距离：440.0 m\n"
                + "便民超市西单店|北京市西城区西单北大街3号|距离：3.02 km\n"
                + "便民超市建国路店|北京市朝阳区建国路1号|距离：4.22 km|*\n"
                + "社区生鲜店|北京市海淀区中关村大街4号|距离：11.44 km\n", rows(act));

        // a row opens its shop's dialog
        RecyclerView list = act.findViewById(R.id.mDataRv);
        // Row 1 in this order is shop S003.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("S003", nextDialog(act).getShopId());

        // the map tab: no search bar, one marker per shop, titled by its row
        segment(act, 1);
        // The search bar is hidden while the map tab shows.
        assertEquals(View.GONE, act.shopLayL.getVisibility());
        List<Marker> markers = act.mBaiduMap.getMarkers();
        assertEquals(4, markers.size());
        for (int i = 0; i < 4; i++) {
            // Each marker's title is its row index as text, and its latitude matches that row's
            // shop; so marker 3 opens the fourth row, S004.
            assertEquals(String.valueOf(i), markers.get(i).getTitle());
            assertEquals(act.viewAdapter.getItem(i).getLatitude(), markers.get(i).getPosition().latitude, 0);
        }
        act.mBaiduMap.performMarkerClick(markers.get(3));
        assertEquals("S004", nextDialog(act).getShopId());
        segment(act, 0);
        assertEquals(View.VISIBLE, act.shopLayL.getVisibility());
    }

    @Test
    public void distanceOrderAndUnitsFollowThePosition() {
        position("39.9840", "116.3170");
        ShopAct act = open();
        assertEquals("社区生鲜店|北京市海淀区中关村大街4号|距离：60.0 m\n"
                + "便民超市西单店|北京市西城区西单北大街3号|距离：9.61 km\n"
                + "便民超市王府井店|北京市东城区王府井大街2号|距离：11.17 km\n"
                + "便民超市建国路店|北京市朝阳区建国路1号|距离：14.75 km|*\n", rows(act));

        // exactly 1 km still counts in metres
        position("39.9097", "116.3629");
        // Pulling to refresh fetches again using the new position.
        reload(act, () -> act.mRefreshLayout.beginRefreshing());
        // 1000.0 m rather than 1.00 km: the metre range includes exactly 1000.
        assertEquals("便民超市西单店|北京市西城区西单北大街3号|距离：1000.0 m",
                rows(act).split("\n")[0]);
    }

    @Test
    public void searchFiltersShopsByName() {
        position("39.9100", "116.4100");
        ShopAct act = open();
        act.shopSearch.setText("西单");
        // Search sends the typed text as shopName; only the matching shop comes back.
        reload(act, () -> act.findViewById(R.id.do_search).performClick());
        assertEquals("西单", StubServer.lastRequest("shop/searchNearShopList").params.get("shopName"));
        assertEquals("便民超市西单店|北京市西城区西单北大街3号|距离：3.02 km\n", rows(act));

        act.shopSearch.setText("生鲜超市");
        reload(act, () -> act.findViewById(R.id.do_search).performClick());
        // No match leaves no rows and shows the empty view with its message.
        assertEquals("", rows(act));
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty).getVisibility());
        assertEquals("未找到门店", text(act.findViewById(R.id.empty), R.id.tv_empty_view_message));
    }

    @Test
    public void aFailedFixEndsTheRefreshWithTheEmptyView() {
        position(null, null);
        ShopAct act = open();
        // A failed fix ends the refresh without any shop request.
        assertNull(StubServer.lastRequest("shop/searchNearShopList"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty).getVisibility());

        // once the device has a position, pulling again lists the shops
        position("39.9100", "116.4100");
        // Pulling again takes a new fix, so the list loads without reopening the screen.
        reload(act, () -> act.mRefreshLayout.beginRefreshing());
        assertEquals(4, act.viewAdapter.getItemCount());
        assertEquals(View.GONE, act.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void settingTheDefaultShopUpdatesTheMainScreen() {
        StubServer.store().homeAds.clear();
        MainAct main = MainActTest.startMain(A);
        // The main screen shows the starting default shop before the change.
        assertEquals("默认门店 便民超市建国路店", text(main.getWindow().getDecorView(), R.id.tv_defaultStore));
        position("39.9100", "116.4100");
        ShopAct act = open();
        RecyclerView list = act.findViewById(R.id.mDataRv);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Kept to feed the dialog's result back to ShopAct later through receiveResult.
        Intent request = shadowOf(act).getNextStartedActivity();

        // the dialog: name, phone, address, and the shop alone on its map
        ShopDialog dialog = Robolectric.buildActivity(ShopDialog.class, request).setup().get();
        // The dialog's map holds only this shop, with an info window showing its name.
        View root = dialog.getWindow().getDecorView();
        assertEquals("便民超市西单店", text(root, R.id.shopName));
        assertEquals("010-60000003", text(root, R.id.shopPhone));
        assertEquals("北京市西城区西单北大街3号", text(root, R.id.shopAdress));
        MapView map = (MapView) ((ViewGroup) dialog.findViewById(R.id.mapLay)).getChildAt(0);
        assertEquals("便民超市西单店", map.getMap().getMarkers().get(0).getTitle());
        assertEquals("便民超市西单店", ((TextView) map.getMap().getInfoWindow().getView()).getText().toString());

        dialog.findViewById(R.id.btn_set).performClick();
        // The success toast appears after the update request is answered, so wait for it.
        TestUtil.waitFor(() -> "设置默认门店成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("S003", StubServer.lastRequest("shop/updateDefaultShop").params.get("shopId"));
        assertEquals("S003", StubServer.store().members.get(A).shopId);
        // RESULT_OK is what the list reacts to with a reload.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());

        // back in the list: reloaded with the new default, and the main screen shows it
        reload(act, () -> shadowOf(act).receiveResult(request, Activity.RESULT_OK, null));
        // After delivering the result, the list has reloaded and the mark has moved to the new
        // default.
        assertTrue(rows(act).contains("便民超市西单店|北京市西城区西单北大街3号|距离：3.02 km|*\n"));
        // The main screen updates on its own; wait for both its text and the end of its refresh.
        TestUtil.waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_defaultStore).equals("默认门店 便民超市西单店")
                && !main.common_refresh.isRefreshing());

        // the default shop's dialog has no set button; the close button closes it
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShopDialog second = Robolectric.buildActivity(ShopDialog.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // The set button is hidden when the dialog's shop is already the default.
        assertEquals(View.GONE, second.findViewById(R.id.btn_set).getVisibility());
        second.findViewById(R.id.shopColse).performClick();
        assertTrue(second.isFinishing());
        assertNotNull(act.viewAdapter.getItem(1));
    }
}
