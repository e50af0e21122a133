// Part of the backend stand-in (stubs/server): the data the stand-in server holds, in memory, with
// plain public fields so tests can seed and inspect it (StubServer.store()); seed() puts back the
// small seed data set (members, cards, coupons, shops, ads, texts, the app version).
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    /** URL of the files the server serves ("http://127.0.0.1:<port>/wumart/files/"). */
    public static String files() {
        return StubServer.BASE_URL + "files/";
    }

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    // ---- the model -------------------------------------------------------------------------

    public static class Member {
        public String phoneNo;
        /** uuid of the device of the last login (null: any device). */
        public String uuid;
        public String cardNo;
        public String idCard;
        public String name;
        /** 0 male, 1 female, -1 unknown. */
        public int gender = -1;
        public String currentAddress;
        public String homeAddress;
        public String picurl;
        /** "1" normal, "2" gold. */
        public String grade = "1";
        public double balanceAmt;
        public double wallet;
        public double rebateBalance;
        public int integralBalance;
        /** The pay password in plain digits; null: not set. */
        public String payPasswd;
        /** shopId of the default shop, or null. */
        public String shopId;
        /** The member card's code (digits, CODE_128). */
        public String barCode;
        public boolean hasBalancePayRecord;
        /** True once the points for completing the profile were given. */
        public boolean infoPointsGiven;
        public Double longitude;
        public Double latitude;
        public final List<PaymentItem> balanceDetail = new ArrayList<>();
        public final List<PaymentItem> walletDetail = new ArrayList<>();
        public final List<PaymentItem> integralDetail = new ArrayList<>();
        public final List<PaymentItem> rebateDetail = new ArrayList<>();
        public final List<MemberCoupon> coupons = new ArrayList<>();
        public final List<BankCard> bankCards = new ArrayList<>();
        /** The card being added (bank/getCardType .. bank/bindCard), or null. */
        public PendingBankCard pendingBankCard;

        public boolean isCompleteInfo() {
            return !Api.isEmpty(name) && !Api.isEmpty(idCard);
        }

        /** Detail list by PaymentDetailAct's type: 0 balance, 1 wallet, 2 points, 3 rebate. */
        public List<PaymentItem> detail(int type) {
            switch (type) {
                case 1:
                    return walletDetail;
                case 2:
                    return integralDetail;
                case 3:
                    return rebateDetail;
                default:
                    return balanceDetail;
            }
        }
    }

    /** A row of the payment detail lists (wire keys itemName, itemAmt, itemDate). */
    public static class PaymentItem {
        public String itemName;
        public String itemAmt;
        public String itemDate;

        public PaymentItem(String itemName, String itemAmt, String itemDate) {
            this.itemName = itemName;
            this.itemAmt = itemAmt;
            this.itemDate = itemDate;
        }
    }

    public static class ECard {
        public String cardNo;
        public double sum;
        /** 1 usable, 2 used (recharged into the balance). */
        public int state = 1;
        /** phone of the owner, null: not bound. */
        public String ownerPhone;

        public ECard(String cardNo, double sum, int state, String ownerPhone) {
            this.cardNo = cardNo;
            this.sum = sum;
            this.state = state;
            this.ownerPhone = ownerPhone;
        }
    }

    public static class MtCard {
        public String mtcardAlias;
        public String mtcardNo;
        /** The code printed on the card, checked by card/activateMtCard. */
        public String activationCode;
        public String endDate;
        /** Face value. */
        public int sum;
        /** 1 not activated, 2 activated. */
        public int status = 1;
        public double balance;
        public String ownerPhone;
        /** Set by a good card/checkMtCardNo, needed by card/activateMtCard. */
        public boolean numberChecked;

        public MtCard(String alias, String no, String code, String endDate, int sum, int status, double balance,
                      String ownerPhone) {
            this.mtcardAlias = alias;
            this.mtcardNo = no;
            this.activationCode = code;
            this.endDate = endDate;
            this.sum = sum;
            this.status = status;
            this.balance = balance;
            this.ownerPhone = ownerPhone;
        }
    }

    public static class CouponActivity {
        public String activityNo;
        public String title;
        public String startTime;
        public String endTime;
        /** Coupons left to claim. */
        public int stock;
        /** Usage text (coupon/searchCouponDetail). */
        public String detail;
        /** Offered by shark/getSharkList too. */
        public boolean shake;

        public CouponActivity(String activityNo, String title, LocalDate start, LocalDate end, int stock,
                              String detail, boolean shake) {
            this.activityNo = activityNo;
            this.title = title;
            this.startTime = DAY.format(start);
            this.endTime = DAY.format(end);
            this.stock = stock;
            this.detail = detail;
            this.shake = shake;
        }

        public boolean expired() {
            return LocalDate.parse(endTime, DAY).isBefore(LocalDate.now());
        }
    }

    /** A coupon a member claimed. */
    public static class MemberCoupon {
        public String activityNo;
        /** 0 usable, 1 used, 2 expired (a usable one past its end reads as 2). */
        public int status;
        public String claimTime;

        public MemberCoupon(String activityNo, int status, String claimTime) {
            this.activityNo = activityNo;
            this.status = status;
            this.claimTime = claimTime;
        }
    }

    public static class Shop {
        public String shopId;
        public String shopName;
        public String address;
        public String telephone;
        public double latitude;
        public double longitude;

        public Shop(String shopId, String shopName, String address, String telephone, double latitude,
                    double longitude) {
            this.shopId = shopId;
            this.shopName = shopName;
            this.address = address;
            this.telephone = telephone;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** An ad (wire keys of the app's Advertisement bean). */
    public static class Ad {
        public String confDesc;
        public String confValue;
        public int confType;
        public String confExtension;
        public int displayTime;
        /** 0 hidden, 1 shown, 2 shown and clickable (with confExtension). */
        public int displayType;

        public Ad(String confDesc, String confValue, int confType, String confExtension, int displayTime,
                  int displayType) {
            this.confDesc = confDesc;
            this.confValue = confValue;
            this.confType = confType;
            this.confExtension = confExtension;
            this.displayTime = displayTime;
            this.displayType = displayType;
        }
    }

    /** A text of common/getDescInfo: url = HTML text (or ""), content = plain text. */
    public static class DescInfo {
        public String url;
        public String content;

        public DescInfo(String url, String content) {
            this.url = url;
            this.content = content;
        }
    }

    public static class AppVersion {
        public int new_version;
        public int least_version;
        public boolean is_force_update;
        public String content;
        public String url;
    }

    public static class AppError {
        public String type;
        public String brand;
        public String osVersion;
        public String appVersion;
        public String errDetail;
        public String phoneNo;
        public String uuid;
        public String time;
    }

    /** An e-card purchase order made by card/getZfbPayRequest or card/getWxPayRequest. */
    public static class Order {
        public String orderNo;
        public String phoneNo;
        /** "zfb" or "wx". */
        public String channel;
        public String cardMolds;
        public double amount;
        /** "unpaid"; a test may set "paid": the next pay check then issues the cards ("done"). */
        public String state = "unpaid";
        /** The signed request string (zfb) or the signed request object as JSON (wx). */
        public String paraStr;
        public String createTime;
    }

    /** A pay code issued by balance/getBarCode. */
    public static class PayCode {
        public String barCode;
        public String phoneNo;
        /** "1" balance, "2" MT card, "3" bank card. */
        public String type;
        public String cardId;
        public String createTime;
        public boolean used;
    }

    public static class BankCard {
        public String alias;
        public String cardNo;
        public String bank_name;
        /** "1" debit, "2" credit. */
        public String card_type;
        public String tail;
        public String bankPhone;

        public BankCard(String alias, String cardNo, String bankName, String cardType, String bankPhone) {
            this.alias = alias;
            this.cardNo = cardNo;
            this.bank_name = bankName;
            this.card_type = cardType;
            this.tail = cardNo.substring(cardNo.length() - 4);
            this.bankPhone = bankPhone;
        }
    }

    public static class PendingBankCard {
        public String cardNo;
        public String userName;
        public String bankName;
        public String cardType;
        public String bankPhone;
        public String indate;
        public String smsCode;
    }

    /** Card number prefix → bank and card type ("1" debit, "2" credit). */
    public static class CardBin {
        public String prefix;
        public String bankName;
        public String cardType;

        public CardBin(String prefix, String bankName, String cardType) {
            this.prefix = prefix;
            this.bankName = bankName;
            this.cardType = cardType;
        }
    }

    // ---- the data ----------------------------------------------------------------------------

    /** Members by phone number. */
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** The current login/pay-password SMS code per phone (customer/getSmsCode). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The current bank SMS code per bank phone (bank/getSMS). */
    public final Map<String, String> bankSmsCodes = new HashMap<>();
    /** E-cards by card number. */
    public final Map<String, ECard> ecards = new LinkedHashMap<>();
    /** MT cards by alias. */
    public final Map<String, MtCard> mtCards = new LinkedHashMap<>();
    /** Coupon activities by activityNo. */
    public final Map<String, CouponActivity> couponActivities = new LinkedHashMap<>();
    public final List<Shop> shops = new ArrayList<>();
    public final List<Ad> bannerAds = new ArrayList<>();
    public final List<Ad> homeAds = new ArrayList<>();
    public final List<Ad> loginAds = new ArrayList<>();
    /** Teach-page ads by type (1 e-card, 2 MT card, 3 coupons). */
    public final Map<Integer, Ad> teachPages = new HashMap<>();
    /** common/getDescInfo texts by type, exactly as the app sends it. */
    public final Map<String, DescInfo> descInfo = new LinkedHashMap<>();
    /** HTML pages served under files/ by name. */
    public final Map<String, String> pages = new HashMap<>();
    /** Pictures served under files/ by name (ads, banners, avatars). */
    public final Map<String, byte[]> pictures = new HashMap<>();
    /** Files uploaded to the image store, by "<bucket>/<path>". */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final List<CardBin> cardBins = new ArrayList<>();
    public final AppVersion appVersion = new AppVersion();
    public final List<AppError> errors = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, PayCode> payCodes = new LinkedHashMap<>();
    /** Banner image URLs of the other-version screens. */
    public String bannerCoupon;
    public String bannerECard;
    public String bannerMy2x;
    public String bannerMy3x;
    public String bannerDmallUrl;
    public String homeIframeUrl;
    /** The member day of each month (common/mumartDay). */
    public int memberDayOfMonth;

    private final Random random = new Random();
    private long serial;

    public Store() {
        seed();
    }

    // ---- helpers the handlers share ------------------------------------------------------------

    public synchronized String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public synchronized String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public synchronized long nextSerial() {
        return ++serial;
    }

    public Member memberByCardNo(String cardNo) {
        for (Member m : members.values()) {
            if (cardNo != null && cardNo.equals(m.cardNo)) {
                return m;
            }
        }
        return null;
    }

    public Member memberByIdCard(String idCard) {
        for (Member m : members.values()) {
            if (idCard != null && idCard.equalsIgnoreCase(m.idCard == null ? "" : m.idCard)) {
                return m;
            }
        }
        return null;
    }

    public Shop shop(String shopId) {
        for (Shop s : shops) {
            if (s.shopId.equals(shopId)) {
                return s;
            }
        }
        return null;
    }

    /** A new member for phone: a new card number, grade 1, nothing else. */
    public Member newMember(String phone) {
        Member m = new Member();
        m.phoneNo = phone;
        String no;
        do {
            no = "88" + digits(10);
        } while (memberByCardNo(no) != null);
        m.cardNo = no;
        m.barCode = "29" + no;
        members.put(phone, m);
        return m;
    }

    // ---- the seed data ---------------------------------------------------------------------------

    /** Back to the seed data (everything else dropped). */
    public synchronized void seed() {
        members.clear();
        smsCodes.clear();
        bankSmsCodes.clear();
        ecards.clear();
        mtCards.clear();
        couponActivities.clear();
        shops.clear();
        bannerAds.clear();
        homeAds.clear();
        loginAds.clear();
        teachPages.clear();
        descInfo.clear();
        pages.clear();
        pictures.clear();
        uploads.clear();
        cardBins.clear();
        errors.clear();
        orders.clear();
        payCodes.clear();
        serial = 0;
        LocalDate today = LocalDate.now();
        String now = Api.now();
        String url = files();

        // members
        Member a = new Member();
        a.phoneNo = "13800000001";
        a.cardNo = "880000000001";
        a.barCode = "29880000000001";
        a.idCard = "110101199001011234";
        a.name = "张三";
        a.gender = 0;
        a.currentAddress = "北京市北京市朝阳区";
        a.homeAddress = "建国路1号";
        a.picurl = picture("avatar1.png");
        a.grade = "1";
        a.balanceAmt = 150;
        a.wallet = 5.5;
        a.rebateBalance = 12;
        a.integralBalance = 320;
        a.payPasswd = "123456";
        a.shopId = "S001";
        a.infoPointsGiven = true;
        a.balanceDetail.add(new PaymentItem("电子e卡充值", "+100.00", DAY.format(today.minusDays(10))));
        a.balanceDetail.add(new PaymentItem("门店消费", "-50.00", DAY.format(today.minusDays(3))));
        a.walletDetail.add(new PaymentItem("找零存入", "+5.50", DAY.format(today.minusDays(3))));
        a.integralDetail.add(new PaymentItem("消费积分", "+50", DAY.format(today.minusDays(3))));
        a.rebateDetail.add(new PaymentItem("会员日返利", "+12.00", DAY.format(today.minusDays(8))));
        a.hasBalancePayRecord = true;
        a.coupons.add(new MemberCoupon("A1001", 0, now));
        a.coupons.add(new MemberCoupon("A1005", 1, now));
        a.bankCards.add(new BankCard("B0001", "6212340000001234", "第一测试银行", "1", "13800000001"));
        members.put(a.phoneNo, a);

        Member b = new Member();
        b.phoneNo = "13800000002";
        b.cardNo = "880000000002";
        b.barCode = "29880000000002";
        b.idCard = "110101198505054321";
        b.name = "李四";
        b.gender = 1;
        b.grade = "2";
        b.integralBalance = 1200;
        members.put(b.phoneNo, b);

        // e-cards
        ecards.put("E100000000001", new ECard("E100000000001", 100, 1, a.phoneNo));
        ecards.put("E100000000002", new ECard("E100000000002", 200, 2, a.phoneNo));
        ecards.put("E100000000003", new ECard("E100000000003", 500, 1, null));

        // MT cards
        String end = today.plusYears(2).toString();
        mtCards.put("MT0001", new MtCard("MT0001", "6000123400001111", "888888", end, 500, 1, 500, a.phoneNo));
        mtCards.put("MT0002", new MtCard("MT0002", "6000123400002222", "666666", end, 100, 2, 86.5, a.phoneNo));
        mtCards.put("MT0003", new MtCard("MT0003", "6000123400003333", "555555", end, 200, 2, 0, a.phoneNo));

        // coupon activities
        couponActivities.put("A1001", new CouponActivity("A1001", "满100减10元", today.minusDays(5),
                today.plusDays(30), 50, "单笔消费满100元减10元，每人限领一张，不与其他优惠同享。", true));
        couponActivities.put("A1002", new CouponActivity("A1002", "满200减30元", today.minusDays(5),
                today.plusDays(30), 0, "单笔消费满200元减30元，每人限领一张。", false));
        couponActivities.put("A1003", new CouponActivity("A1003", "生鲜8折券", today.minusDays(40),
                today.minusDays(1), 20, "生鲜区商品8折，活动已结束。", false));
        couponActivities.put("A1004", new CouponActivity("A1004", "满50减5元", today.minusDays(1),
                today.plusDays(15), 5, "单笔消费满50元减5元。", true));
        couponActivities.put("A1005", new CouponActivity("A1005", "会员日9折券", today.minusDays(20),
                today.plusDays(10), 10, "会员日全场9折。", false));

        // shops (around 116.40 E, 39.90 N)
        shops.add(new Shop("S001", "便民超市建国路店", "北京市朝阳区建国路1号", "010-60000001", 39.9087, 116.4595));
        shops.add(new Shop("S002", "便民超市王府井店", "北京市东城区王府井大街2号", "010-60000002", 39.9139, 116.4109));
        shops.add(new Shop("S003", "便民超市西单店", "北京市西城区西单北大街3号", "010-60000003", 39.9097, 116.3746));
        shops.add(new Shop("S004", "社区生鲜店", "北京市海淀区中关村大街4号", "010-60000004", 39.9837, 116.3164));

        // ads
        bannerAds.add(new Ad("商城活动", picture("banner1.jpg"), 0, url + "dmall.html", 0, 2));
        bannerAds.add(new Ad("购买电子e卡", picture("banner2.jpg"), 1, "", 0, 1));
        bannerAds.add(new Ad("附近门店", picture("banner3.jpg"), 4, "", 0, 1));
        homeAds.add(new Ad("完善资料送积分", picture("home_ad.jpg"), 2, "", 0, 1));
        loginAds.add(new Ad("启动广告", picture("login_ad.jpg"), 0, "", 3, 1));
        teachPages.put(1, new Ad("电子e卡说明", picture("teach1.jpg"), 0, url + "teach1.html", 0, 2));
        teachPages.put(2, new Ad("MT卡说明", picture("teach2.jpg"), 0, url + "teach2.html", 0, 2));
        teachPages.put(3, new Ad("优惠券说明", picture("teach3.jpg"), 0, url + "teach3.html", 0, 2));
        bannerCoupon = picture("banner_coupon.jpg");
        bannerECard = picture("banner_ecard.jpg");
        bannerMy2x = picture("banner_my_2x.jpg");
        bannerMy3x = picture("banner_my_3x.jpg");
        bannerDmallUrl = url + "dmall.html";
        homeIframeUrl = url + "home.html";
        memberDayOfMonth = 8;

        // texts
        descInfo.put("userUgreement", new DescInfo("<html><body><h3>会员协议</h3><p>会员凭会员卡或手机号享受会员价、积分与会员日优惠。</p></body></html>", ""));
        descInfo.put("wumartDay", new DescInfo("<html><body><h3>会员日</h3><p>每月8日为会员日，会员全场享受折扣。</p></body></html>", ""));
        descInfo.put("ecardUseRule", new DescInfo("", "电子e卡充值到余额后不可退回；余额可在门店付款时使用。"));
        descInfo.put("balanceDesc", new DescInfo("", "余额来自电子e卡充值，可在门店扫码付款时使用。"));
        descInfo.put("walletDesc", new DescInfo("", "零钱为门店找零存入的金额，可在下次消费时抵扣。"));
        descInfo.put("pointDesc", new DescInfo("", "每消费1元积1分，积分可在门店兑换礼品。"));
        descInfo.put("rebateDesc", new DescInfo("", "会员日消费按比例返利，返利计入返利余额。"));
        descInfo.put("aboutUs", new DescInfo("", "会员服务客户端，提供会员卡、电子e卡、优惠券与门店服务。"));
        descInfo.put("sharkDesc", new DescInfo("", "摇一摇手机，即可领取附近门店的优惠券。"));
        pages.put("dmall.html", "<html><head><title>商城活动</title></head><body><h3>商城活动</h3><p>本周特惠商品。</p></body></html>");
        pages.put("home.html", "<html><head><title>首页</title></head><body><p>欢迎光临。</p></body></html>");
        pages.put("teach1.html", "<html><head><title>电子e卡说明</title></head><body><p>购买电子e卡并充值到余额后即可扫码付款。</p></body></html>");
        pages.put("teach2.html", "<html><head><title>MT卡说明</title></head><body><p>激活MT卡后即可扫码付款。</p></body></html>");
        pages.put("teach3.html", "<html><head><title>优惠券说明</title></head><body><p>结账时出示会员码即可使用优惠券。</p></body></html>");

        // bank card number prefixes
        cardBins.add(new CardBin("621234", "第一测试银行", "1"));
        cardBins.add(new CardBin("625678", "第一测试银行", "2"));
        cardBins.add(new CardBin("622700", "第二测试银行", "1"));
        cardBins.add(new CardBin("436742", "第二测试银行", "2"));

        // the app version record
        appVersion.new_version = 18;
        appVersion.least_version = 10;
        appVersion.is_force_update = false;
        appVersion.content = "1.修复已知问题\n2.优化付款码显示";
        appVersion.url = url + "wumartmms-update.apk";
    }

    /** Holds a generated picture under files/ and gives its URL. */
    private String picture(String name) {
        pictures.put(name, CommonApi.png(name, 120, 60));
        return files() + name;
    }

    /** E-cards of a member, in the order they were made. */
    public List<ECard> ecardsOf(String phone) {
        List<ECard> list = new ArrayList<>();
        for (ECard c : ecards.values()) {
            if (phone.equals(c.ownerPhone)) {
                list.add(c);
            }
        }
        return list;
    }

    /** MT cards of a member, in the order they were made. */
    public List<MtCard> mtCardsOf(String phone) {
        List<MtCard> list = new ArrayList<>();
        for (MtCard c : mtCards.values()) {
            if (phone.equals(c.ownerPhone)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Adds a detail row dated today (lists keep the oldest first; see newestFirst). */
    public static void record(List<PaymentItem> list, String name, String amt) {
        list.add(new PaymentItem(name, amt, DAY.format(LocalDate.now())));
    }

    /** The rows of a detail list, newest first. */
    public static List<PaymentItem> newestFirst(List<PaymentItem> list) {
        List<PaymentItem> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
