/*
 * Builds a NearShopList from JSON with Gson, passes it to ShopInfoAct as an intent extra, and
 * checks that the title bar, phone and address show its fields and that the map holds exactly one
 * marker at its coordinates. No StubServer is started, so everything the screen shows comes from
 * the extra.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.NearShopList;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop's details and map from the NearShopList it is given (ShopInfoAct). */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoActTest {

    @Test
    public void showsTheShopAndItsMarker() {
        // Gson fills the fields straight from JSON; latitude and longitude are JSON numbers, not
        // strings.
        NearShopList shop = new Gson().fromJson("{\"shopId\":\"S002\",\"shopName\":\"便民超市王府井店\","
                + "\"address\":\"王府井大街1号\",\"telephone\":\"010-65000002\",\"latitude\":39.91,\"longitude\":116.41}",
                NearShopList.class);
        // The shop goes in under the activity's own NEAR_SHOP_LIST key.
        ShopInfoAct act = Robolectric.buildActivity(ShopInfoAct.class,
                new Intent().putExtra(ShopInfoAct.NEAR_SHOP_LIST, shop)).setup().get();
        assertEquals("便民超市王府井店", ((TextView) act.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals("010-65000002", ((TextView) act.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("王府井大街1号", ((TextView) act.findViewById(R.id.tv_address)).getText().toString());
        MapView map = act.findViewById(R.id.map_view);
        assertEquals(1, map.getMap().getMarkers().size());
        // The tiny tolerance requires the marker at the given coordinates, not a rounded position.
        assertEquals(39.91, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.41, map.getMap().getMarkers().get(0).getPosition().longitude, 1e-9);
    }
}
