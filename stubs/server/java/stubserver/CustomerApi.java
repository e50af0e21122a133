// Part of the backend stand-in (stubs/server): customer/* – SMS codes, login (registerMemberCard),
// the member card, the profile and the pay password.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public final class CustomerApi {

    private CustomerApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("customer/getSmsCode", CustomerApi::getSmsCode);
        routes.put("customer/registerMemberCard", CustomerApi::registerMemberCard);
        routes.put("customer/updateMemberCard", CustomerApi::updateMemberCard);
        routes.put("customer/setPayPassword", CustomerApi::setPayPassword);
        routes.put("customer/searchMemberCard", CustomerApi::searchMemberCard);
        routes.put("customer/checkPayPassword", CustomerApi::checkPayPassword);
    }

    /** Makes a new 6-digit code for the phone, keeps it and "sends" it (the server log). */
    static JsonObject getSmsCode(Api.Req req) {
        String phone = req.s("phoneNo");
        if (!Api.isPhone(phone)) {
            throw Api.badParam("请输入正确的手机号码");
        }
        String code = req.store.newSmsCode();
        req.store.smsCodes.put(phone, code);
        StubServer.log("SMS to " + phone + ": 您的验证码是" + code);
        return Api.ok();
    }

    /** The phone's current code must match; it is used up by a successful check. */
    static void checkSmsCode(Store store, String phone, String smsCode) {
        String code = store.smsCodes.get(phone);
        if (code == null) {
            throw Api.refuse("请先获取短信验证码");
        }
        if (smsCode == null || !code.equals(smsCode.trim())) {
            throw Api.refuse("验证码错误，请重新输入");
        }
        store.smsCodes.remove(phone);
    }

    /**
     * Login. loginType 2: by phone, the member is made on first login; 1: by member card number
     * (cardNo), 3: by ID number (idCard): that member must exist and have this phone. Answers isGetPoints: "0" while the profile is incomplete (points to get), else "1".
     */
    static JsonObject registerMemberCard(Api.Req req) {
        Store store = req.store;
        String phone = req.s("phoneNo");
        if (!Api.isPhone(phone)) {
            throw Api.badParam("请输入正确的手机号码");
        }
        String loginType = req.s("loginType") == null ? "2" : String.valueOf(req.i("loginType"));
        Store.Member member;
        if ("1".equals(loginType) || "3".equals(loginType)) {
            boolean byCard = "1".equals(loginType);
            String key = byCard ? req.need("cardNo", "请输入会员卡号") : req.need("idCard", "请输入身份证号");
            member = byCard ? store.memberByCardNo(key) : store.memberByIdCard(key);
            if (member == null) {
                throw Api.refuse(byCard ? "该会员卡不存在" : "未找到该身份证号对应的会员");
            }
            if (!phone.equals(member.phoneNo)) {
                throw Api.refuse(byCard ? "该会员卡已绑定其他手机号" : "该身份证号已绑定其他手机号");
            }
            checkSmsCode(store, phone, req.s("smsCode"));
        } else if ("2".equals(loginType)) {
            checkSmsCode(store, phone, req.s("smsCode"));
            member = store.members.get(phone);
            if (member == null) {
                member = store.newMember(phone);
                StubServer.log("new member " + phone + ", card " + member.cardNo);
            }
        } else {
            throw Api.badParam("登录方式不正确");
        }
        member.uuid = req.s("uuid");
        if (req.d("longitude") != null && req.d("latitude") != null) {
            member.longitude = req.d("longitude");
            member.latitude = req.d("latitude");
        }
        return Api.ok("isGetPoints", member.isCompleteInfo() ? "1" : "0");
    }

    /** Stores the profile fields the request carries; completing it the first time gives 10 points. */
    static JsonObject updateMemberCard(Api.Req req) {
        Store.Member m = req.member();
        String idCard = req.s("idCard");
        if (!Api.isEmpty(idCard)) {
            idCard = idCard.trim();
            if (idCard.length() != 15 && idCard.length() != 18) {
                throw Api.badParam("身份证号格式不正确");
            }
            Store.Member other = req.store.memberByIdCard(idCard);
            if (other != null && other != m) {
                throw Api.refuse("该身份证号已被其他会员使用");
            }
            m.idCard = idCard;
        }
        if (req.i("gender") != null) {
            m.gender = req.i("gender");
        }
        if (req.has("name")) {
            m.name = req.s("name").trim();
        }
        if (req.has("currentAddress")) {
            m.currentAddress = req.s("currentAddress");
        }
        if (req.has("homeAddress")) {
            m.homeAddress = req.s("homeAddress");
        }
        if (req.has("picurl")) {
            m.picurl = req.s("picurl");
        }
        if (m.isCompleteInfo() && !m.infoPointsGiven) {
            m.infoPointsGiven = true;
            m.integralBalance += 10;
            Store.record(m.integralDetail, "完善资料", "+10");
        }
        return Api.ok();
    }

    /** smsCode must be the phone's current code; payPasswd (RSA) must be 6 digits. */
    static JsonObject setPayPassword(Api.Req req) {
        Store.Member m = req.member();
        checkSmsCode(req.store, m.phoneNo, req.s("smsCode"));
        String pwd = ServerKeys.decrypt(req.s("payPasswd"), "支付密码");
        if (!pwd.matches("\\d{6}")) {
            throw Api.badParam("支付密码须为6位数字");
        }
        m.payPasswd = pwd;
        return Api.ok();
    }

    /**
     * The member by loginType (1 cardNo, 2 phoneNo, 3 idCard), the whole answer being the member's
     * fields next to returnInfo.
     */
    static JsonObject searchMemberCard(Api.Req req) {
        Store store = req.store;
        if (req.has("uuid")) {
            req.member(); // a logged-in caller must still be known
        }
        String loginType = req.s("loginType") == null ? "2" : String.valueOf(req.i("loginType"));
        Store.Member m;
        switch (loginType) {
            case "1":
                m = store.memberByCardNo(req.need("cardNo", "请输入会员卡号"));
                if (m == null) {
                    throw Api.refuse("该会员卡不存在");
                }
                break;
            case "3":
                m = store.memberByIdCard(req.need("idCard", "请输入身份证号"));
                if (m == null) {
                    throw Api.refuse("未找到该身份证号对应的会员");
                }
                break;
            case "2":
                m = store.members.get(req.need("phoneNo", "请输入手机号码"));
                if (m == null) {
                    throw Api.refuse("未找到该手机号对应的会员");
                }
                break;
            default:
                throw Api.badParam("查询方式不正确");
        }
        JsonObject body = Api.ok();
        memberFields(store, m, body);
        return body;
    }

    /** The member as the app's UserAccount reads it (types per the wire protocol). */
    static void memberFields(Store store, Store.Member m, JsonObject o) {
        o.addProperty("phoneNo", m.phoneNo);
        o.addProperty("cardNo", m.cardNo);
        o.addProperty("idCard", m.idCard);
        o.addProperty("name", m.name);
        o.addProperty("gender", m.gender);
        o.addProperty("currentAddress", m.currentAddress);
        o.addProperty("homeAddress", m.homeAddress);
        o.addProperty("picurl", m.picurl);
        o.addProperty("grade", m.grade);
        o.addProperty("integralBalance", String.valueOf(m.integralBalance));
        o.addProperty("balanceAmt", Api.money(m.balanceAmt));
        o.addProperty("wallet", Api.money(m.wallet));
        o.addProperty("rebateBalance", Api.money(m.rebateBalance));
        Store.Shop shop = m.shopId == null ? null : store.shop(m.shopId);
        o.addProperty("shopName", shop == null ? "" : shop.shopName);
        o.addProperty("barCode", m.barCode);
        o.addProperty("isCompleteInfo", m.isCompleteInfo() ? "1" : "0");
    }

    /** returnInfo code "100" when the member has a pay password, "101" when not. */
    static JsonObject checkPayPassword(Api.Req req) {
        Store.Member m = req.member();
        JsonObject body = new JsonObject();
        body.add("returnInfo", m.payPasswd == null
                ? Api.returnInfo(Api.OK_NO_PAY_PASSWORD, "未设置支付密码")
                : Api.returnInfo(Api.OK, ""));
        return body;
    }
}
