/*
 * Collects the server response codes and every endpoint address as static strings. Each address is
 * the application's base URL plus a relative path, joined once when this class is first loaded.
 * The application must therefore have run onCreate and read its base URL before any code touches
 * these fields. Later changes to the base URL are not seen here.
 */
package com.callemex.wumartmms;

/**
 * 接口名称
 */

public class Url {

    /**
     * The codes are kept as strings, so they must be compared with the exact text of the server's
     * code field.
     */
    public static final String RESPONSE_SUCCESS = "100";//接口成功
    public static final String RESPONSE_SUCCESS_SECREAT = "101";//未设置支付密码
    public static final String RESPONSE_LOGIN_OUT = "201";//重新登录

    /**
     * Delegates to the application's getBaseUrl, which rereads the meta-data while the stored
     * value is empty. If the application instance is still null, this call fails while the class
     * is loading.
     */
    public static String getUrl() {
        return WumartmmsAplication.getInstance().getBaseUrl();
    }

    /**
     * Paths have no leading slash, so the base URL must end with one: a base of "B/" gives
     * "B/customer/getSmsCode".
     */
    public static String SMSCODE_REQUEST = getUrl() + "customer/getSmsCode";//获取验证码
    public static String REGISTER_MENBER_CARD = getUrl() + "customer/registerMemberCard";//注册会员
    public static String UPDATE_MENBER_INFO = getUrl() + "customer/updateMemberCard";//更新会员卡信息
    public static String SET_PAY_PASSWORD = getUrl() + "customer/setPayPassword";//设置支付密码
    public static String SEARCH_MENBER_CARD = getUrl() + "customer/searchMemberCard";//获取会员卡信息
    public static String GET_BAR_CODE = getUrl() + "balance/getBarCode";//获取展示条形码
    public static String GET_ACCOUNT_NO = getUrl() + "balance/getAccountNo";//获取条形码
    public static String BALANCE_PAY = getUrl() + "balance/balancePay";//余额一销通
    public static String SEARCH_BALANCE = getUrl() + "balance/searchBalance";//查询余额
    public static String BALANCE_PAY_AUTH = getUrl() + "balance/balancePayAuth";//轮训查询是否授权
    public static String HAS_BALANC_EPAYRECORD = getUrl() + "balance/hasBalancePayRecord";//获取是支付出站授权（联系人）

    /**
     * This card group covers payment order requests and result checks for the two payment
     * channels, plus card binding and recharge.
     */
    public static String WXPAY_REQUEST = getUrl() + "card/getWxPayRequest";//获取微信待签名订单
    public static String ALIPAY_REQUEST = getUrl() + "card/getZfbPayRequest";//获取支付宝待签名订单
    public static String WX_PAY_CHECK = getUrl() + "card/wxPayCheck";///验证微信充值结果

    public static String ZFB_PAY_CHECK = getUrl() + "card/zfbPayCheck";//验证支付宝充值结果
    public static String BIND_CUSTOMER = getUrl() + "card/bindCustomer";//绑定ecard 用户
    public static String SEARCH_ECARD = getUrl() + "card/searchECard";///查询余额
    public static String RECHARGE_ECARD = getUrl() + "card/rechargeECard";///充值

    public static String SEARCH_COUPON_LIST = getUrl() + "coupon/searchCouponList";///查询优惠券列表
    public static String SERACH_COUPON_DETAIL = getUrl() + "coupon/searchCouponDetail";///查询优惠券详情
    public static String APPLY_COUPON = getUrl() + "coupon/applyCoupon";///申请优惠券
    public static String SEARCH_CUST_COUPON = getUrl() + "coupon/searchCustCoupon";///查询用户已申请优惠券

    public static String MUMART_DAY = getUrl() + "common/mumartDay";///特殊日期
    public static String CHECK_PAY_PASSWORD = getUrl() + "customer/checkPayPassword";///检查支付密码
    public static String GET_BANNER_COUPON = getUrl() + "common/getBannerCoupon";///查询末尾限时抢购活动列表
    public static String GET_BANNER_ECARD = getUrl() + "common/getBannerECard";///查询尾页顶端卡类型
    public static String GET_BANNER_MY = getUrl() + "common/getBannerMy";///查询尾页中间卡类型
    public static String GET_BANNER_DMALL_URL = getUrl() + "common/getBannerDmallUrl";//查询商城活动URL
    public static String GET_BANNER_ADVERT_URL = getUrl() + "common/getBannerAdvertUrl";//活动banner
    public static String GET_HOME_ADVERT_URL = getUrl() + "common/getHomeAdvertUrl";//首页展示广告

    /**
     * These two and the card list entries below have no trailing comment, but they are built the
     * same way.
     */
    public static String GET_NEAR_SHOPLIST = getUrl() + "shop/searchNearShopList";
    public static String UPDATE_DEFAULT_SHOP = getUrl() + "shop/updateDefaultShop";

    public static String SEARCH_MT_CARDLIST = getUrl() + "card/searchMtCardList";
    public static String SEARCH_ACTIVITED_MT_CARDLIST = getUrl() + "card/searchActivitedMtCardList";


    public static String HOME_IFRAME_URL = getUrl() + "common/getHomeIframeUrl";//首页web地址

    /**
     * The upload-storage values are fixed constants, not paths built from the base URL, so they do
     * not change with API_URL.
     */
    public static final String UPYUN_BASE = "http://erp-img-upload.b0.upaiyun.com/";// 又拍云图片基本地址
    public static final String UPYUN_SPACE = "erp-img-upload";//又拍云空间名
    public static final String UPYUN_KEY = "YOUR_UPYUN_KEY";//又拍空间秘钥

    public static String GET_DESCI_NFO = getUrl() + "common/getDescInfo";//最新信息通告及猜你喜欢关注内容
    public static String UPDATE_APP = getUrl() + "app/getNewest";//检测APP更新信息
    public static String GET_CARD_LIST = getUrl() + "bank/getList";//请求支持银行卡列表
    public static String GET_USER_CARD_NAME = getUrl() + "bank/addCard";//获取用户申请绑卡所需要的姓名
    public static String GET_CARD_TYPE = getUrl() + "bank/getCardType";//验证银行卡卡类型与卡号匹配
    public static String GET_SMS = getUrl() + "bank/getSMS";//获取短信验证码
    public static String BIND_CARD = getUrl() + "bank/bindCard";//绑定银行卡
    public static String MT_CHECK_MTCARDNO = getUrl() + "card/checkMtCardNo";
    public static String MT_ACTIVATE_MTCARD = getUrl() + "card/activateMtCard";
    public static String MT_UNBIND_MTCARD = getUrl() + "card/unbindMtCard";
    public static String SHAKE_LIST = getUrl() + "shark/getSharkList";//摇一摇
    public static String GET_LOGINADVERT_URL = getUrl() + "common/getLoginAdvertUrl";//登录广告图片
    /**
     * ExceptionHandler posts crash reports here, so this must already hold a usable address when a
     * crash occurs.
     */
    public static String INSERT_APP_ERROR = getUrl() + "error/insertAppError";//错误收集
    public static String GET_TEACH_PAGE_URL = getUrl() + "common/getTeachPageUrl";//扫码页面教学
}
