// Part of the backend stand-in (stubs/server): card/* – e-cards (list, recharge into the balance,
// bind), buying e-cards (signed payment orders, never paid by the billing stand-ins), and MT cards
// (list, number check, activation, unbinding).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CardApi {

    /** The face values an e-card can have. */
    static final int[] FACE_VALUES = {10, 100, 200, 300, 500, 1000};
    /** The stand-in's merchant ids and signing secret for the order strings it makes. */
    static final String PARTNER = "2088000000000001";
    static final String WX_APP_ID = "wx00000000stub001";
    static final String WX_PARTNER = "1900000001";
    static final String WX_KEY = "stubserverwxsigningkey0000000001";

    private CardApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("card/getWxPayRequest", CardApi::getWxPayRequest);
        routes.put("card/getZfbPayRequest", CardApi::getZfbPayRequest);
        routes.put("card/wxPayCheck", CardApi::payCheck);
        routes.put("card/zfbPayCheck", CardApi::payCheck);
        routes.put("card/bindCustomer", CardApi::bindCustomer);
        routes.put("card/searchECard", CardApi::searchECard);
        routes.put("card/rechargeECard", CardApi::rechargeECard);
        routes.put("card/searchMtCardList", CardApi::searchMtCardList);
        routes.put("card/searchActivitedMtCardList", CardApi::searchActivitedMtCardList);
        routes.put("card/checkMtCardNo", CardApi::checkMtCardNo);
        routes.put("card/activateMtCard", CardApi::activateMtCard);
        routes.put("card/unbindMtCard", CardApi::unbindMtCard);
    }

    // ---- buying e-cards -------------------------------------------------------------------------

    /** The face values of cardMolds ("100,100,500"), each one of FACE_VALUES. */
    static List<Integer> molds(Api.Req req) {
        String molds = req.need("cardMolds", "请选择电子e卡");
        List<Integer> list = new ArrayList<>();
        for (String part : molds.split(",")) {
            int v;
            try {
                v = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                throw Api.badParam("电子e卡面值不正确");
            }
            boolean known = false;
            for (int f : FACE_VALUES) {
                known |= f == v;
            }
            if (!known) {
                throw Api.badParam("电子e卡面值不正确");
            }
            list.add(v);
        }
        return list;
    }

    static Store.Order newOrder(Api.Req req, Store.Member m, String channel) {
        List<Integer> molds = molds(req);
        Store.Order o = new Store.Order();
        o.orderNo = "EC" + String.format("%08d", req.store.nextSerial()) + req.store.digits(4);
        o.phoneNo = m.phoneNo;
        o.channel = channel;
        StringBuilder sb = new StringBuilder();
        for (int v : molds) {
            o.amount += v;
            sb.append(sb.length() == 0 ? "" : ",").append(v);
        }
        o.cardMolds = sb.toString();
        o.createTime = Api.now();
        return o;
    }

    /** paraStr: the signed order string handed to the Alipay SDK stand-in. */
    static JsonObject getZfbPayRequest(Api.Req req) {
        Store.Member m = req.member();
        Store.Order o = newOrder(req, m, "zfb");
        String content = "partner=\"" + PARTNER + "\"&seller_id=\"" + PARTNER + "\""
                + "&out_trade_no=\"" + o.orderNo + "\"&subject=\"电子e卡\""
                + "&body=\"电子e卡 " + o.cardMolds + "\"&total_fee=\"" + Api.money(o.amount) + "\""
                + "&notify_url=\"" + StubServer.BASE_URL + "card/zfbPayCheck\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
        String sign;
        try {
            sign = java.net.URLEncoder.encode(ServerKeys.sign(content), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        o.paraStr = content + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        req.store.orders.put(o.orderNo, o);
        return Api.ok("paraStr", o.paraStr);
    }

    /** paraStr: the signed request object for the WeChat SDK stand-in's PayReq. */
    static JsonObject getWxPayRequest(Api.Req req) {
        Store.Member m = req.member();
        Store.Order o = newOrder(req, m, "wx");
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", WX_APP_ID);
        p.put("partnerid", WX_PARTNER);
        // The prepay id is put together here from the order number and random digits, while WeChat
        // Pay only issues real prepay ids through its own unified-order call, which this code
        // never makes, so the WeChat SDK would not accept this request.
        p.put("prepayid", "wx" + o.orderNo + req.store.digits(8));
        p.put("noncestr", req.store.digits(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(WX_KEY);
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", p.get("appid"));
        pay.addProperty("partnerId", p.get("partnerid"));
        pay.addProperty("prepayId", p.get("prepayid"));
        pay.addProperty("nonceStr", p.get("noncestr"));
        pay.addProperty("timeStamp", p.get("timestamp"));
        pay.addProperty("packageValue", p.get("package"));
        pay.addProperty("sign", md5(text.toString()).toUpperCase());
        o.paraStr = pay.toString();
        req.store.orders.put(o.orderNo, o);
        return Api.ok("paraStr", pay);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The state of order orderNo: unpaid → a refusal; paid → the e-cards are issued to the member
     * (once) and listed in cardList.
     */
    static JsonObject payCheck(Api.Req req) {
        Store.Member m = req.member();
        Store.Order o = req.store.orders.get(req.need("orderNo", "缺少订单号"));
        if (o == null || !o.phoneNo.equals(m.phoneNo)) {
            throw Api.refuse("订单不存在");
        }
        if ("unpaid".equals(o.state)) {
            throw Api.refuse("订单未支付");
        }
        JsonArray cards = new JsonArray();
        if ("paid".equals(o.state)) {
            for (String v : o.cardMolds.split(",")) {
                String no;
                do {
                    no = "E" + req.store.digits(12);
                } while (req.store.ecards.containsKey(no));
                Store.ECard c = new Store.ECard(no, Integer.parseInt(v), 1, m.phoneNo);
                req.store.ecards.put(no, c);
                cards.add(ecard(c));
            }
            o.state = "done";
        }
        return Api.ok("cardList", cards);
    }

    // ---- e-cards --------------------------------------------------------------------------------

    static JsonObject ecard(Store.ECard c) {
        JsonObject o = new JsonObject();
        o.addProperty("num", 1);
        o.addProperty("cardNo", c.cardNo);
        o.addProperty("sum", c.sum);
        o.addProperty("state", c.state);
        return o;
    }

    /** Binds an unbound e-card (ecardNo) to the member. */
    static JsonObject bindCustomer(Api.Req req) {
        Store.Member m = req.member();
        Store.ECard c = req.store.ecards.get(req.need("ecardNo", "请输入电子e卡卡号"));
        if (c == null) {
            throw Api.refuse("未找到该电子e卡");
        }
        if (c.ownerPhone != null) {
            throw Api.refuse(m.phoneNo.equals(c.ownerPhone) ? "该电子e卡已绑定" : "该电子e卡已被其他会员绑定");
        }
        c.ownerPhone = m.phoneNo;
        return Api.ok();
    }

    /** cardList: the member's e-cards (all of them); type "2": only used ones. */
    static JsonObject searchECard(Api.Req req) {
        Store.Member m = req.member();
        boolean past = "2".equals(req.s("type"));
        JsonArray list = new JsonArray();
        for (Store.ECard c : req.store.ecardsOf(m.phoneNo)) {
            if (!past || c.state != 1) {
                list.add(ecard(c));
            }
        }
        return Api.ok("cardList", list);
    }

    /** Moves a usable card's value (ecardNo) into the balance and marks the card used. */
    static JsonObject rechargeECard(Api.Req req) {
        Store.Member m = req.member();
        Store.ECard c = req.store.ecards.get(req.need("ecardNo", "请选择电子e卡"));
        if (c == null || !m.phoneNo.equals(c.ownerPhone)) {
            throw Api.refuse("未找到该电子e卡");
        }
        if (c.state != 1) {
            throw Api.refuse("该电子e卡已充值，不能重复使用");
        }
        c.state = 2;
        m.balanceAmt += c.sum;
        Store.record(m.balanceDetail, "电子e卡充值", "+" + Api.money(c.sum));
        return Api.ok();
    }

    // ---- MT cards -------------------------------------------------------------------------------

    static JsonObject mtcard(Store.MtCard c) {
        JsonObject o = new JsonObject();
        o.addProperty("mtcardNo", c.mtcardNo);
        o.addProperty("mtcardAlias", c.mtcardAlias);
        o.addProperty("endDate", c.endDate);
        o.addProperty("sum", c.sum);
        o.addProperty("status", c.status);
        o.addProperty("balance", c.balance);
        return o;
    }

    /** mtcardList: the member's MT cards (all of them); type "2": only spent ones (balance 0). */
    static JsonObject searchMtCardList(Api.Req req) {
        Store.Member m = req.member();
        boolean past = "2".equals(req.s("type"));
        JsonArray list = new JsonArray();
        for (Store.MtCard c : req.store.mtCardsOf(m.phoneNo)) {
            if (!past || c.balance == 0) {
                list.add(mtcard(c));
            }
        }
        return Api.ok("mtcardList", list);
    }

    /** mtcardList: the member's activated MT cards with money on them. */
    static JsonObject searchActivitedMtCardList(Api.Req req) {
        Store.Member m = req.member();
        JsonArray list = new JsonArray();
        for (Store.MtCard c : req.store.mtCardsOf(m.phoneNo)) {
            if (c.status == 2 && c.balance > 0) {
                list.add(mtcard(c));
            }
        }
        return Api.ok("mtcardList", list);
    }

    static Store.MtCard ownCard(Api.Req req, Store.Member m) {
        Store.MtCard c = req.store.mtCards.get(req.need("mtcardAlias", "请选择MT卡"));
        if (c == null || !m.phoneNo.equals(c.ownerPhone)) {
            throw Api.refuse("未找到该MT卡");
        }
        return c;
    }

    /** Step 1 of activation: mtCardNo must be the card's number or its last 6 digits (the app's box input). */
    static JsonObject checkMtCardNo(Api.Req req) {
        Store.Member m = req.member();
        Store.MtCard c = ownCard(req, m);
        if (c.status == 2) {
            throw Api.refuse("该MT卡已激活");
        }
        String no = req.need("mtCardNo", "请输入卡号").replace(" ", "");
        if (no.length() < 6 || !c.mtcardNo.endsWith(no)) {
            c.numberChecked = false;
            throw Api.refuse("卡号输入错误，请重新输入");
        }
        c.numberChecked = true;
        return Api.ok();
    }

    /** Step 2: passwd (RSA) must be the card's activation code, after a good number check. */
    static JsonObject activateMtCard(Api.Req req) {
        Store.Member m = req.member();
        Store.MtCard c = ownCard(req, m);
        if (c.status == 2) {
            throw Api.refuse("该MT卡已激活");
        }
        if (!c.numberChecked) {
            throw Api.refuse("请先验证卡号");
        }
        String code = ServerKeys.decrypt(req.s("passwd"), "激活码");
        if (!code.equals(c.activationCode)) {
            throw Api.refuse("激活码错误，请重新输入");
        }
        c.status = 2;
        c.numberChecked = false;
        return Api.ok();
    }

    static JsonObject unbindMtCard(Api.Req req) {
        Store.Member m = req.member();
        Store.MtCard c = ownCard(req, m);
        c.ownerPhone = null;
        c.numberChecked = false;
        return Api.ok();
    }
}
