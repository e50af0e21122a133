// Part of the backend stand-in (stubs/server): bank/* – the member's bound bank cards and adding
// one: holder name, card type by number, an SMS code to the bank phone, binding.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class BankApi {

    private BankApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("bank/getList", BankApi::getList);
        routes.put("bank/addCard", BankApi::addCard);
        routes.put("bank/getCardType", BankApi::getCardType);
        routes.put("bank/getSMS", BankApi::getSMS);
        routes.put("bank/bindCard", BankApi::bindCard);
    }

    /** bankCards: the member's bound cards. */
    static JsonObject getList(Api.Req req) {
        Store.Member m = req.member();
        JsonArray list = new JsonArray();
        for (Store.BankCard c : m.bankCards) {
            JsonObject o = new JsonObject();
            o.addProperty("bank_name", c.bank_name);
            o.addProperty("card_type", c.card_type);
            o.addProperty("alias", c.alias);
            o.addProperty("tail", c.tail);
            list.add(o);
        }
        return Api.ok("bankCards", list);
    }

    /** icName: the name a new card's holder must have (the member's name). */
    static JsonObject addCard(Api.Req req) {
        Store.Member m = req.member();
        if (Api.isEmpty(m.name)) {
            throw Api.refuse("请先完善个人资料");
        }
        return Api.ok("icName", m.name);
    }

    /**
     * userName must be the member's name; cardNo (RSA) 15-19 digits with a known prefix. Answers
     * the top-level cardType ("1" debit, "2" credit) and bankName; the card waits for getSMS.
     */
    static JsonObject getCardType(Api.Req req) {
        Store.Member m = req.member();
        String userName = req.need("userName", "请输入持卡人姓名");
        if (!userName.equals(m.name)) {
            throw Api.refuse("只能绑定持卡人为本人的银行卡");
        }
        String cardNo = ServerKeys.decrypt(req.s("cardNo"), "银行卡号").replace(" ", "");
        if (!cardNo.matches("\\d{15,19}")) {
            throw Api.refuse("您输入的银行卡不正确，请重新输入!");
        }
        Store.CardBin bin = null;
        for (Store.CardBin b : req.store.cardBins) {
            if (cardNo.startsWith(b.prefix)) {
                bin = b;
            }
        }
        if (bin == null) {
            throw Api.refuse("暂不支持该银行的银行卡");
        }
        for (Store.BankCard c : m.bankCards) {
            if (c.cardNo.equals(cardNo)) {
                throw Api.refuse("该银行卡已绑定");
            }
        }
        Store.PendingBankCard p = new Store.PendingBankCard();
        p.cardNo = cardNo;
        p.userName = userName;
        p.bankName = bin.bankName;
        p.cardType = bin.cardType;
        m.pendingBankCard = p;
        JsonObject body = Api.ok();
        body.addProperty("cardType", bin.cardType);
        body.addProperty("bankName", bin.bankName);
        return body;
    }

    /**
     * Sends a code to bankPhone for the waiting card (the server log stands for the phone); a
     * credit card also needs indate (MM/YY) and securityCode (RSA, 3 digits).
     */
    static JsonObject getSMS(Api.Req req) {
        Store.Member m = req.member();
        Store.PendingBankCard p = m.pendingBankCard;
        if (p == null) {
            throw Api.refuse("请先输入银行卡号");
        }
        String phone = req.s("bankPhone");
        if (!Api.isPhone(phone)) {
            throw Api.badParam("请输入正确的银行预留手机号");
        }
        if ("2".equals(p.cardType)) {
            String indate = req.need("indate", "请输入信用卡有效期");
            if (!indate.matches("(0[1-9]|1[0-2])/\\d{2}")) {
                throw Api.badParam("信用卡有效期不正确");
            }
            String cvv = ServerKeys.decrypt(req.s("securityCode"), "安全码");
            if (!cvv.matches("\\d{3}")) {
                throw Api.badParam("安全码不正确");
            }
            p.indate = indate;
        }
        p.bankPhone = phone;
        p.smsCode = req.store.newSmsCode();
        req.store.bankSmsCodes.put(phone, p.smsCode);
        StubServer.log("SMS to " + phone + ": 您正在绑定尾号" + p.cardNo.substring(p.cardNo.length() - 4)
                + "的银行卡，验证码" + p.smsCode);
        return Api.ok();
    }

    static boolean hasAlias(Store.Member m, String alias) {
        for (Store.BankCard c : m.bankCards) {
            if (c.alias.equals(alias)) {
                return true;
            }
        }
        return false;
    }

    /** smsCode must be the code sent for the waiting card; binds it. */
    static JsonObject bindCard(Api.Req req) {
        Store.Member m = req.member();
        Store.PendingBankCard p = m.pendingBankCard;
        if (p == null || p.smsCode == null) {
            throw Api.refuse("请先获取验证码");
        }
        String code = req.need("smsCode", "请输入验证码");
        if (!code.equals(p.smsCode)) {
            throw Api.refuse("验证码错误，请重新输入");
        }
        String alias;
        do {
            alias = "B" + String.format("%04d", req.store.nextSerial());
        } while (hasAlias(m, alias));
        m.bankCards.add(new Store.BankCard(alias, p.cardNo, p.bankName, p.cardType, p.bankPhone));
        req.store.bankSmsCodes.remove(p.bankPhone);
        m.pendingBankCard = null;
        return Api.ok();
    }
}
