/*
 * Collects a payment password twice and submits it. The first entry is stored, and the activity
 * relaunches itself with that value in the "pwd" extra, then finishes. The relaunched copy finds
 * the extra in onResume, asks for the password again and compares the two entries. A match is
 * RSA-encrypted and posted with the SMS code kept on the shared user account. The result screen
 * then opens with a success flag.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.quantity.Provider;
import com.callemex.wumartmms.utils.EncryptRSA;
import com.callemex.wumartmms.widget.PasswordInputView;
import com.callemex.wumartmms.widget.PasswordInputView.PasswordInputBack;

import java.util.HashMap;
import java.util.Map;

public class SettingPwdAct extends BaseActivity implements PasswordInputBack {

    private TextView tv_tips;
    private PasswordInputView gridPasswordView;
    /**
     * Holds the first entry; a non-null value means this instance is the confirmation step.
     */
    private String firstPwd = null;
    private String repeatedPwd = null;

    @Override
    protected void initData() {
        setTitleStr("设置支付密码");
    }

    @Override
    protected void initViews() {
        tv_tips = $(R.id.tv_tips);
        gridPasswordView = $(R.id.gridPasswordView);
        gridPasswordView.setInputBack(this);

    }

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_settingpwd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the mode follows the intent: a "pwd" extra means
        // confirmation, and no extra means a first entry with the grid cleared.
        firstPwd = getIntent().getStringExtra("pwd");
        if (firstPwd != null)
            tv_tips.setText("请再次输入支付密码");
        else {
            firstPwd = null;
            gridPasswordView.clearPassword();
        }
    }

    @Override
    public void passwordInput(String pwd) {
        if (firstPwd != null) {
            repeatedPwd = pwd;
            if (!firstPwd.equals(repeatedPwd))
                notifyDialog("两次输入的密码不一致，请重新输入！", true);
            else {
                try {
                    EncryptRSA encrypt = new EncryptRSA();
                    // Only the encrypted form is sent; if encryption throws, no request is made
                    // and the screen stays open.
                    setPayPassword(encrypt.encryptStringByRSA(repeatedPwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            firstPwd = pwd;
            startActivity(new Intent(this, SettingPwdAct.class).putExtra("pwd", firstPwd));
            finish();
        }
    }

    protected void setPayPassword(final String pwd) {
        Map<String, Object> param = new HashMap<>();
        param.put("smsCode", WumartmmsAplication.getInstance().getUserAccount().getSmsCode());
        param.put("payPasswd", pwd);
        HttpUtil.http(Url.SET_PAY_PASSWORD, param, new HttpCallBack<Void>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whether or not the request succeeded; the callback's success field becomes
                // code 1 or 0 for the result screen.
                startActivity(new Intent(SettingPwdAct.this, CommonResultAct.class).putExtra("provider", Provider.PAY_PASSWORD)
                        .putExtra("code", success ? 1 : 0).putExtra("pwd", pwd));
                finish();
            }
        });
    }

}
