// Part of the backend stand-in (stubs/server): coupon/* and shark/getSharkList – coupon
// activities with their stock, claiming, the member's claimed coupons and coupon details.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class CouponApi {

    private CouponApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("coupon/searchCouponList", CouponApi::searchCouponList);
        routes.put("coupon/searchCouponDetail", CouponApi::searchCouponDetail);
        routes.put("coupon/applyCoupon", CouponApi::applyCoupon);
        routes.put("coupon/searchCustCoupon", CouponApi::searchCustCoupon);
        routes.put("shark/getSharkList", CouponApi::getSharkList);
    }

    static Store.MemberCoupon claimed(Store.Member m, String activityNo) {
        if (m != null) {
            for (Store.MemberCoupon c : m.coupons) {
                if (c.activityNo.equals(activityNo)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Claim-list status: 3 claimed by this member, 2 expired, 1 sold out, 0 claimable. */
    static int claimStatus(Store.CouponActivity a, Store.Member m) {
        if (claimed(m, a.activityNo) != null) {
            return 3;
        }
        if (a.expired()) {
            return 2;
        }
        return a.stock <= 0 ? 1 : 0;
    }

    static JsonObject coupon(Store.CouponActivity a, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("activityNo", a.activityNo);
        o.addProperty("title", a.title);
        o.addProperty("startTime", a.startTime);
        o.addProperty("endTime", a.endTime);
        o.addProperty("status", status);
        return o;
    }

    /** couponList: every activity with its status for the member (when the request names one). */
    static JsonObject searchCouponList(Api.Req req) {
        Store.Member m = req.has("uuid") ? req.member() : req.memberOrNull();
        JsonArray list = new JsonArray();
        for (Store.CouponActivity a : req.store.couponActivities.values()) {
            list.add(coupon(a, claimStatus(a, m)));
        }
        return Api.ok("couponList", list);
    }

    static JsonObject searchCouponDetail(Api.Req req) {
        Store.CouponActivity a = req.store.couponActivities.get(req.need("activityNo", "缺少活动编号"));
        if (a == null) {
            throw Api.refuse("未找到该优惠券");
        }
        return Api.ok("couponDetail", a.detail);
    }

    /** Gives the member one coupon of activityNo from the stock. */
    static JsonObject applyCoupon(Api.Req req) {
        Store.Member m = req.member();
        Store.CouponActivity a = req.store.couponActivities.get(req.need("activityNo", "缺少活动编号"));
        if (a == null) {
            throw Api.refuse("未找到该优惠券活动");
        }
        if (claimed(m, a.activityNo) != null) {
            throw Api.refuse("您已经领取过了！");
        }
        if (a.expired()) {
            throw Api.refuse("活动已结束");
        }
        if (a.stock <= 0) {
            throw Api.refuse("已被抢光啦！");
        }
        a.stock--;
        m.coupons.add(new Store.MemberCoupon(a.activityNo, 0, Api.now()));
        return Api.ok();
    }

    /** The member coupon's status: 0 usable, 1 used, 2 expired. */
    static int custStatus(Store.MemberCoupon c, Store.CouponActivity a) {
        if (c.status == 0 && a != null && a.expired()) {
            return 2;
        }
        return c.status;
    }

    /** couponList: the member's claimed coupons (all of them); type "1": only used or expired ones. */
    static JsonObject searchCustCoupon(Api.Req req) {
        Store.Member m = req.member();
        boolean past = "1".equals(req.s("type"));
        JsonArray list = new JsonArray();
        for (Store.MemberCoupon c : m.coupons) {
            Store.CouponActivity a = req.store.couponActivities.get(c.activityNo);
            if (a == null) {
                continue;
            }
            int status = custStatus(c, a);
            if (!past || status != 0) {
                list.add(coupon(a, status));
            }
        }
        return Api.ok("couponList", list);
    }

    /** couponList: the shake activities the member can still claim; needs a location fix. */
    static JsonObject getSharkList(Api.Req req) {
        Store.Member m = req.member();
        if (req.d("longitude") == null || req.d("latitude") == null) {
            throw Api.badParam("获取位置信息失败");
        }
        JsonArray list = new JsonArray();
        for (Store.CouponActivity a : req.store.couponActivities.values()) {
            int status = claimStatus(a, m);
            if (a.shake && status == 0) {
                list.add(coupon(a, status));
            }
        }
        return Api.ok("couponList", list);
    }
}
