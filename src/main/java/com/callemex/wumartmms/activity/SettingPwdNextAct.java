/*
 * Asks for a phone number and the SMS code sent to it before the payment password screens. The
 * get-code button checks the number, locks the phone field, requests a code and starts a 60-second
 * countdown on the button; a failed request undoes all of that. The next button checks the number
 * and a six-character code, stores the code on the shared user account for SettingPwdAct to send,
 * and opens that screen. This form closes itself when a success or fail-back broadcast for setting
 * the pay password arrives.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.TimeCount;

public class SettingPwdNextAct extends BaseActivity {
    Button btn_getmessageauth;
    TimeCount timeCount;
    TextView etxt_phoneNo;
    private TextView etxt_smsCode;
    private Button btn_next;

    public static void startSettingPwdNextAct(BaseActivity baseActivty) {
        SPFHelper.putBoolean(baseActivty, CommonResultAct.CommonResult, false);// not begun at payment: no pay code after
        baseActivty.startActivity(new Intent(baseActivty, SettingPwdNextAct.class));
    }

    @Override
    protected void disposeReceiver(Intent intent) {
        // Either of the two pay-password broadcasts closes this form; every action still reaches
        // the base handling afterwards.
        if (
                intent.getAction().equals(MESSAGE_SET_PAY_PWD_SUCCESS_ACTION) ||
                        intent.getAction().equals(MESSAGE_SET_PAY_PWD_FAIL_BACK_ACTION))
            finish();
        super.disposeReceiver(intent);
    }

    @Override
    protected void initData() {
        setTitleStr("设置支付密码");
    }

    @Override
    protected void initViews() {
        etxt_phoneNo = $(R.id.etxt_phoneNo);
        etxt_smsCode = $(R.id.etxt_pwd);
        btn_next = $(R.id.btn_next);
        btn_getmessageauth = $(R.id.btn_getmessageauth);
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_setting_pwdnext;
    }

    @Override
    public void onClick(View v, int vId) {
        switch (vId) {
            case R.id.btn_getmessageauth:
                if (!StrUtils.checkPhoneValidity(etxt_phoneNo.getText().toString())) {
                    showToast("请输入正确的手机号,以获取短信验证码！");
                    return;
                }
                etxt_phoneNo.setEnabled(false);
                btn_getmessageauth.setEnabled(false);
                btn_getmessageauth.setTextColor(ContextCompat.getColor(this, R.color.orange_ff6b00));
                WumartmmsAplication.getInstance().getUserAccount().setPhoneNo(etxt_phoneNo.getText().toString());
                requestSMSAuthCode();
                // Created on the first tap and reused on later ones: 60 000 ms in total with a 1
                // 000 ms tick, so the button counts down from 60 seconds.
                if (timeCount == null)
                    timeCount = new TimeCount(this, 0, 60 * 1000, 1000, btn_getmessageauth, "重新发送", "秒后重新发送");
                timeCount.start();
                break;
            case R.id.btn_next:
                if (!StrUtils.checkPhoneValidity(etxt_phoneNo.getText().toString())) {
                    showToast("请输入正确的手机号,以获取短信验证码！");
                    return;
                }
                // Only the length is checked here, so any six characters such as "123456" pass;
                // the value is stored and sent later by SettingPwdAct.
                if (etxt_smsCode.getText().toString().length() != 6) {
                    showToast("请输入格式正确的短信验证码！");
                    return;
                }
                WumartmmsAplication.getInstance().getUserAccount().setSmsCode(etxt_smsCode.getText().toString());
                startActivity(new Intent(this, SettingPwdAct.class));
                break;
        }
    }

    private void requestSMSAuthCode() {
        // The phone is written to the shared account again right before the request; the call
        // itself passes no parameters.
        WumartmmsAplication.getInstance().getUserAccount().setPhoneNo(etxt_phoneNo.getText().toString());
        HttpUtil.http(Url.SMSCODE_REQUEST, new HttpCallBack<Void>(this) {
            @Override
            protected void onError() {
                timeCount.cancel();
                etxt_phoneNo.setEnabled(true);
                btn_getmessageauth.setEnabled(true);
                btn_getmessageauth.setTextColor(getResources().getColor(R.color.blue_409CFF));
                btn_getmessageauth.setText("重新发送");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the field from the shared account, so a number entered earlier reappears when
        // the user comes back.
        etxt_phoneNo.setText(WumartmmsAplication.getInstance().getUserAccount().getPhoneNo());
    }

    @Override
    protected void setListener() {
        btn_next.setOnClickListener(this);
        btn_getmessageauth.setOnClickListener(this);
    }


}
