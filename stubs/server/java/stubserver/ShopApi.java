// Part of the backend stand-in (stubs/server): shop/* – the shops with their coordinates, nearest
// first from the request's position, and the member's default shop.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ShopApi {

    private ShopApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("shop/searchNearShopList", ShopApi::searchNearShopList);
        routes.put("shop/updateDefaultShop", ShopApi::updateDefaultShop);
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /**
     * shopList: the shops whose name contains shopName (all when empty), nearest first from
     * longitude/latitude, each with distance (km, 2 decimals) and defShop (the member's default).
     */
    static JsonObject searchNearShopList(Api.Req req) {
        Store.Member m = req.has("uuid") ? req.member() : req.memberOrNull();
        Double lng = req.d("longitude");
        Double lat = req.d("latitude");
        if (lng == null || lat == null) {
            throw Api.badParam("获取位置信息失败");
        }
        String filter = req.s("shopName") == null ? "" : req.s("shopName").trim();
        List<Store.Shop> shops = new ArrayList<>();
        for (Store.Shop s : req.store.shops) {
            if (filter.isEmpty() || s.shopName.contains(filter)) {
                shops.add(s);
            }
        }
        shops.sort((a, b) -> Double.compare(distanceKm(lat, lng, a.latitude, a.longitude),
                distanceKm(lat, lng, b.latitude, b.longitude)));
        JsonArray list = new JsonArray();
        for (Store.Shop s : shops) {
            JsonObject o = new JsonObject();
            o.addProperty("shopId", s.shopId);
            o.addProperty("shopName", s.shopName);
            o.addProperty("address", s.address);
            o.addProperty("telephone", s.telephone);
            o.addProperty("latitude", s.latitude);
            o.addProperty("longitude", s.longitude);
            o.addProperty("distance", Math.round(distanceKm(lat, lng, s.latitude, s.longitude) * 100) / 100.0);
            o.addProperty("defShop", m != null && s.shopId.equals(m.shopId));
            list.add(o);
        }
        return Api.ok("shopList", list);
    }

    static JsonObject updateDefaultShop(Api.Req req) {
        Store.Member m = req.member();
        Store.Shop s = req.store.shop(req.need("shopId", "请选择门店"));
        if (s == null) {
            throw Api.refuse("未找到该门店");
        }
        m.shopId = s.shopId;
        return Api.ok();
    }
}
