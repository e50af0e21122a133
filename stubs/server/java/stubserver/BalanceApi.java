// Part of the backend stand-in (stubs/server): balance/* – pay codes, the balance, the checkout
// (balancePay, as a till would call it) and the payment detail lists.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public final class BalanceApi {

    /** ScanCodePayAct's cardId of the balance pay method. */
    static final String BALANCE_CARD_ID = "-0x00001";

    private BalanceApi() {
    }

    static void register(Map<String, Api.Handler> routes) {
        routes.put("balance/getBarCode", BalanceApi::getBarCode);
        routes.put("balance/getAccountNo", BalanceApi::getAccountNo);
        routes.put("balance/balancePay", BalanceApi::balancePay);
        routes.put("balance/searchBalance", BalanceApi::searchBalance);
        routes.put("balance/balancePayAuth", BalanceApi::balancePayAuth);
        routes.put("balance/hasBalancePayRecord", BalanceApi::hasBalancePayRecord);
        routes.put("balance/searchBalanceDetail", req -> detail(req, 0));
        routes.put("balance/searchWalletDetail", req -> detail(req, 1));
        routes.put("balance/searchIntegralBalanceDetail", req -> detail(req, 2));
        routes.put("balance/searchRebateBalanceDetail", req -> detail(req, 3));
    }

    /**
     * Checks the pay password (passWd, RSA) and issues a new pay code for the method: type "1"
     * (or none) balance, "2" an activated MT card of the member (cardId = its alias), "3" a bound
     * bank card (cardId = its alias).
     */
    static JsonObject getBarCode(Api.Req req) {
        Store.Member m = req.member();
        if (m.payPasswd == null) {
            throw Api.refuse("请先设置支付密码");
        }
        if (!req.has("passWd")) {
            throw Api.badParam("请输入支付密码");
        }
        String pwd = ServerKeys.decrypt(req.s("passWd"), "支付密码");
        if (!m.payPasswd.equals(pwd)) {
            throw Api.refuse("支付密码错误，请重新输入");
        }
        String type = req.s("type") == null ? "1" : req.s("type");
        String cardId = req.s("cardId");
        switch (type) {
            case "1":
                cardId = BALANCE_CARD_ID;
                break;
            case "2": {
                Store.MtCard card = cardId == null ? null : req.store.mtCards.get(cardId);
                if (card == null || !m.phoneNo.equals(card.ownerPhone) || card.status != 2) {
                    throw Api.refuse("该MT卡不可用");
                }
                break;
            }
            case "3": {
                boolean found = false;
                for (Store.BankCard c : m.bankCards) {
                    found |= c.alias.equals(cardId);
                }
                if (!found) {
                    throw Api.refuse("该银行卡不可用");
                }
                break;
            }
            default:
                throw Api.badParam("支付方式不正确");
        }
        Store.PayCode code = new Store.PayCode();
        do {
            code.barCode = "28" + req.store.digits(16);
        } while (req.store.payCodes.containsKey(code.barCode));
        code.phoneNo = m.phoneNo;
        code.type = type;
        code.cardId = cardId;
        code.createTime = Api.now();
        req.store.payCodes.put(code.barCode, code);
        return Api.ok("barCode", code.barCode);
    }

    /** The member's account number (the member card's code). */
    static JsonObject getAccountNo(Api.Req req) {
        Store.Member m = req.member();
        return Api.ok("accountNo", m.barCode);
    }

    /**
     * The till's side of a payment: barCode (an unused pay code) and amount; takes the amount from
     * the balance or the MT card, gives 1 point per yuan, records both.
     */
    static JsonObject balancePay(Api.Req req) {
        Store.PayCode code = req.store.payCodes.get(req.need("barCode", "请出示付款码"));
        if (code == null || code.used) {
            throw Api.refuse("付款码无效");
        }
        Double amount = req.d("amount");
        if (amount == null || amount <= 0) {
            throw Api.badParam("金额不正确");
        }
        Store.Member m = req.store.members.get(code.phoneNo);
        if (m == null) {
            throw Api.refuse("付款码无效");
        }
        String left;
        if ("2".equals(code.type)) {
            Store.MtCard card = req.store.mtCards.get(code.cardId);
            if (card == null || !m.phoneNo.equals(card.ownerPhone) || card.balance < amount) {
                throw Api.refuse("MT卡余额不足");
            }
            card.balance -= amount;
            left = Api.money(card.balance);
        } else if ("1".equals(code.type)) {
            if (m.balanceAmt < amount) {
                throw Api.refuse("余额不足");
            }
            m.balanceAmt -= amount;
            Store.record(m.balanceDetail, "门店消费", "-" + Api.money(amount));
            m.hasBalancePayRecord = true;
            left = Api.money(m.balanceAmt);
        } else {
            left = "";
        }
        code.used = true;
        int points = (int) Math.floor(amount);
        if (points > 0) {
            m.integralBalance += points;
            Store.record(m.integralDetail, "消费积分", "+" + points);
        }
        JsonObject result = new JsonObject();
        result.addProperty("barCode", code.barCode);
        result.addProperty("amount", Api.money(amount));
        result.addProperty("balance", left);
        return Api.ok("payResult", result);
    }

    static JsonObject searchBalance(Api.Req req) {
        Store.Member m = req.member();
        return Api.ok("balanceAmt", Api.money(m.balanceAmt));
    }

    /** Whether the pay code barCode was paid with: status 1 paid, 0 waiting. */
    static JsonObject balancePayAuth(Api.Req req) {
        Store.PayCode code = req.store.payCodes.get(req.need("barCode", "请出示付款码"));
        if (code == null) {
            throw Api.refuse("付款码无效");
        }
        return Api.ok("status", code.used ? 1 : 0);
    }

    static JsonObject hasBalancePayRecord(Api.Req req) {
        Store.Member m = req.member();
        return Api.ok("hasRecord", m.hasBalancePayRecord ? 1 : 0);
    }

    /** itemList of detail type 0 balance, 1 wallet, 2 points, 3 rebate, newest first. */
    static JsonObject detail(Api.Req req, int type) {
        Store.Member m = req.member();
        return Api.ok("itemList", Api.array(Store.newestFirst(m.detail(type))));
    }
}
