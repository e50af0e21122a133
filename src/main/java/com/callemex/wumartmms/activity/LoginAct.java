/*
 * Logs a member in with a phone number and an SMS code, optionally adding a card number or ID
 * number and the last location fix. The agreement checkbox enables the three login buttons. The
 * SMS button disables itself and starts a countdown until the code request fails or a login
 * attempt ends. A successful login sets the push alias, stores the login flag, the account fields
 * and the credential for the login type, then opens MainAct. When the screen loads, it also
 * fetches the login advertisement and refreshes the cached one if its URL or display type changed.
 * Location updates run between onResume and onStop.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.service.LoadAdvertService;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.DeviceTools;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.TimeCount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class LoginAct extends BaseLoactionActivty implements View.OnClickListener {
    public static final String LOGIN_TITLE = "LOGIN_TITLE";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    /**
     * Preference key for the boolean set after a successful login.
     */
    public static final String LOGINED = "logined";

    Button btn_quicklogin, btn_menbercard, btn_idnumber, btn_getmessageauth;
    EditText etxt_phoneNo;
    private EditText etxt_smsCode;
    private CheckBox cb_agree;
    private TextView tv_menberProtocol, title;
    private Button btn_back;
    private View ll_top, ll_bottom;
    /**
     * Built on the first SMS request and reused afterwards, so later taps restart the same
     * counter.
     */
    TimeCount timeCount;
    /**
     * Latest location fix, or null after a failed fix; login sends coordinates only when it is
     * non-null.
     */
    private BDLocation bdLocation;

    public static void startLoginAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LoginAct.class));
    }

    /**
     * from tells which entry sent the user (1 scan pay, 2 buy card, 3 coupons, 4 card wallet, 5
     * personal info, 8 coupon claim, 9 shake); it is not a login type, so the login is by phone.
     */
    public static void startLoginAct(BaseActivity activity, int from) {
        startLoginAct(activity);
    }

    public static void startLoginAct(BaseActivity activity, String title, int loginType) {
        Intent intent = new Intent(activity, LoginAct.class);
        intent.putExtra(LOGIN_TITLE, title);
        intent.putExtra(LOGIN_TYPE, loginType);
        activity.startActivity(intent);
    }

    @Override
    protected int loadLayoutId() {
        // Sets the inherited notShowToolbar flag as a side effect of supplying the layout id.
        notShowToolbar = true;
        return R.layout.act_login;
    }

    @Override
    protected void initData() {
        // The local title shadows the TextView field, so the field is written as this.title below.
        String title = getIntent().getStringExtra(LOGIN_TITLE);
        // A caller-supplied title shows the top bar and hides the bottom area; otherwise the
        // layout keeps its default visibility.
        if (StrUtils.isNotEmpty(title)) {
            ll_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            this.title.setText(title);
        }
        // Pre-fills the last phone number stored by a type-2 login and puts the cursor after it.
        String phoneNo = SPFHelper.getString(this, "phoneNo");
        etxt_phoneNo.setText(phoneNo);
        etxt_phoneNo.setSelection(phoneNo.length());
        //定位
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mListener);

    }

    @Override
    protected void processLogic() {
        httpAdvertisement();
    }

    @Override
    protected void initViews() {
        btn_quicklogin = $(R.id.btn_quick_login);
        btn_menbercard = $(R.id.btn_menber_card_login);
        btn_back = $(R.id.btn_back);
        btn_idnumber = $(R.id.btn_idnumber_login);
        btn_getmessageauth = $(R.id.btn_get_message_auth);
        etxt_phoneNo = $(R.id.etxt_phone_no);
        etxt_smsCode = $(R.id.etxt_authcode);
        cb_agree = $(R.id.cb_agree);
        tv_menberProtocol = $(R.id.tv_menber_protocol);
        title = $(R.id.tv_title);
        ll_top = findViewById(R.id.ll_top);
        ll_bottom = findViewById(R.id.ll_bottom);
    }

    @Override
    protected void setListener() {
        btn_quicklogin.setOnClickListener(this);
        btn_menbercard.setOnClickListener(this);
        btn_idnumber.setOnClickListener(this);
        btn_getmessageauth.setOnClickListener(this);
        tv_menberProtocol.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox gates only the three login buttons; the SMS code button works
                // without agreement.
                if (isChecked) {
                    btn_quicklogin.setEnabled(true);
                    btn_idnumber.setEnabled(true);
                    btn_menbercard.setEnabled(true);
                } else {
                    btn_quicklogin.setEnabled(false);
                    btn_idnumber.setEnabled(false);
                    btn_menbercard.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quick_login:
                //一键登录
                if (checkLoginCondition()) {
                    //验证登录信息是否有效
                    login();
                }
                break;
            case R.id.btn_get_message_auth:
                // The phone number must pass checkPhone before anything else happens.
                if (checkPhone()) {
                    //获取注册短信验证码
                    changeState(false);
                    requestSMSAuthCode();
                    // The code field becomes editable only after a code has been requested.
                    etxt_smsCode.setEnabled(true);
                    if (timeCount == null) {
                        timeCount = new TimeCount(this, 0, 60 * 1000, 1000, btn_getmessageauth, "重新发送", "秒后重新发送");
                    }
                    timeCount.start();
                }

                break;
            case R.id.btn_menber_card_login:
                // The member-card and ID-number buttons only record the login type on the shared
                // account ("1" or "3") and move to NotPhoneNoInputAct. login() itself reads the
                // type from this screen's LOGIN_TYPE extra.
                WumartmmsAplication.getInstance().getUserAccount().setLoginType("1");
                startActivity(new Intent(LoginAct.this, NotPhoneNoInputAct.class));
                break;
            case R.id.btn_idnumber_login:
                WumartmmsAplication.getInstance().getUserAccount().setLoginType("3");
                startActivity(new Intent(LoginAct.this, NotPhoneNoInputAct.class));
                break;
            case R.id.tv_menber_protocol:
                startActivity(new Intent(this, CommonIntroduceAct.class).putExtra("what", 1));
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onLocationSuccess(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    @Override
    protected void onLocationFail() {
        bdLocation = null;
    }

    /**
     * Toggles the SMS button. true re-enables it in the main color with "重新发送"; false disables it
     * and greys it out, leaving its text unchanged.
     */
    final void changeState(boolean isCanSend) {
        if (isCanSend) {
            btn_getmessageauth.setEnabled(true);
            btn_getmessageauth.setTextColor(ContextCompat.getColor(this, R.color.app_main_color));
            btn_getmessageauth.setText("重新发送");
        } else {
            btn_getmessageauth.setEnabled(false);
            btn_getmessageauth.setTextColor(ContextCompat.getColor(this, R.color.color_666));
        }
    }

    /**
     * 验证登录手机号,密码
     */
    private boolean checkLoginCondition() {
        // Phone checks come first; the SMS code only has to be non-empty, and its format is not
        // checked.
        if (checkPhone()) {
            if (StrUtils.isEmpty(etxt_smsCode.getText().toString())) {
                showToast("请输入短信验证码！");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证登录手机号
     */
    private boolean checkPhone() {
        // Empty and invalid numbers get different toasts. Whether a number counts as valid is left
        // to StrUtils.checkPhoneValidity.
        if (StrUtils.isEmpty(etxt_phoneNo.getText().toString())) {
            showToast("请输入手机号！");
            return false;
        } else if (!StrUtils.checkPhoneValidity(etxt_phoneNo.getText().toString())) {
            showToast("请输入有效的手机号！");
            return false;
        }
        return true;
    }


    /**
     * 获取注册短信验证码
     */
    private void requestSMSAuthCode() {
        Map<String, Object> param = new HashMap<>();
        param.put("phoneNo", etxt_phoneNo.getText().toString());
        HttpUtil.http(Url.SMSCODE_REQUEST, param, new HttpCallBack<Void>(this) {
            @Override
            protected void onError() {
                // A failed request stops the countdown and re-enables the button at once, so the
                // user can ask again without waiting.
                if (timeCount != null) {
                    timeCount.cancel();
                    changeState(true);
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Clears the stored "isLogin" entry before the request is sent, so it is gone whether or
        // not the login then succeeds.
        SPFHelper.clearData(this, "isLogin");
        Map<String, Object> param = new HashMap<>();
        param.put("smsCode", etxt_smsCode.getText().toString());
        param.put("uuid", DeviceTools.getUuid(this));
        param.put("phoneNo", etxt_phoneNo.getText().toString());
        // Defaults to 2 when no LOGIN_TYPE extra is present. For example, startLoginAct(activity)
        // gives type 2, which sends only phone, code and uuid, and on success stores phoneNo.
        int loginType = getIntent().getIntExtra(LOGIN_TYPE, 2);
        param.put("loginType", loginType);
        // Type 1 adds the card number and type 3 adds the ID number, both read from the shared
        // UserAccount.
        if (loginType == 1) {
            param.put("cardNo", WumartmmsAplication.getInstance().getUserAccount().getCardNo());
        } else if (loginType == 3) {
            param.put("idCard", WumartmmsAplication.getInstance().getUserAccount().getIdCard());
        }
        if (bdLocation != null) {
            param.put("longitude", bdLocation.getLongitude());
            param.put("latitude", bdLocation.getLatitude());
        }
        HttpUtil.http(Url.REGISTER_MENBER_CARD, param, new HttpCallBack<String>(this,"isGetPoints") {

            @Override
            public void onFinish() {
                super.onFinish();
                // Any finished login attempt ends the SMS countdown and makes the button usable
                // again.
                if (timeCount != null) {
                    timeCount.cancel();
                    changeState(true);
                }
            }

            @Override
            protected void onResult(String isCompleteInfo) {
                // The push alias is the phone number entered on this screen.
                setJPushAlias(etxt_phoneNo.getText().toString());  //设置极光推送别名
                SPFHelper.putBoolean(LoginAct.this, LOGINED, true);
                UserAccount userAccount = WumartmmsAplication.getInstance().getUserAccount();
                userAccount.setUuid(DeviceTools.getUuid(LoginAct.this));
                userAccount.setPhoneNo(etxt_phoneNo.getText().toString());  //存储用户信息
                // Each login type persists only its own credential key: cardNo, phoneNo or idCard.
                if (loginType == 1) {
                    SPFHelper.putString(LoginAct.this, "cardNo", WumartmmsAplication.getInstance().getUserAccount().getCardNo());
                } else if (loginType == 2) {
                    SPFHelper.putString(LoginAct.this, "phoneNo", etxt_phoneNo.getText().toString());
                } else if (loginType == 3) {
                    SPFHelper.putString(LoginAct.this, "idCard", WumartmmsAplication.getInstance().getUserAccount().getIdCard());
                }
                userAccount.setLoginType(loginType + "");
                userAccount.setIsCompleteInfo(isCompleteInfo);
                // save() persists the in-memory account before MainAct starts. The login screen
                // then finishes, so Back does not return to it.
                userAccount.save();
                MainAct.startMainAct(LoginAct.this.getBaseActivty());
                LoginAct.this.finish();
            }
        });
    }

    final void setJPushAlias(String alias) {
        // The result callback is empty, so the outcome of setting the alias is neither checked nor
        // retried.
        JPushInterface.setAlias(WumartmmsAplication.getInstance(), alias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {

            }
        });
    }

    /**
     * 启动app获取广告
     */
    private void httpAdvertisement() {
        HttpUtil.http(Url.GET_LOGINADVERT_URL, new HttpCallBack<List<Advertisement>>(this,"confList",false,false) {
            @Override
            protected void onResult(List<Advertisement> advertisements) {
                // Only the first advertisement in the list is used; an empty or missing list
                // changes nothing.
                if (ArrayUtil.isNotEmpty(advertisements)) {
                    // A different URL from the cached one hands the new advertisement to
                    // LoadAdvertService.
                    if (!TextUtils.equals(advertisements.get(0).getConfValue(), WumartmmsAplication.getInstance().getAdvertisementUrl())) {  //转态改变
                        LoadAdvertService.startLoadAdvertService(LoginAct.this.getBaseActivty(), advertisements.get(0));
                    } else if (advertisements.get(0).getDisplayType() != WumartmmsAplication.getInstance().getAdvertisement().getDisplayType())  //显示类型改变了
                    {
                        // With the same URL but a new display type, every stored Advertisement row
                        // is replaced by the new entry. The new entry carries over the cached file
                        // path, so nothing is downloaded again.
                        DataSupport.deleteAll(Advertisement.class);
                        advertisements.get(0).setFilePath(WumartmmsAplication.getInstance().getAdvertisement().getFilePath());
                        advertisements.get(0).save();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //启动定位
        if (mLocClient != null) {
            // Location runs while the screen is resumed and stops in onStop, so bdLocation
            // reflects fixes taken while the screen was visible.
            mLocClient.start();
        }
    }

    @Override
    public void onStop() {
        //停止定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onStop();
    }
}
