/*
 * Verifies the user's payment password with the server and then hands it on to the screen that
 * asked for it. Each completed entry from the password widget is RSA-encrypted, kept in the pwd
 * field and posted by getBarCode. On a successful reply, the encrypted value goes back as a result
 * to BankCardDetailAct or is passed forward to ScanCodePayAct, and this screen finishes.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.EncryptRSA;
import com.callemex.wumartmms.widget.PasswordInputView;

import java.util.HashMap;
import java.util.Map;

public class InputPwdAct extends BaseActivity implements PasswordInputView.PasswordInputBack {
    PasswordInputView gridPasswordView;
    String pwd;
    /**
     * Name of the screen that opened this one, read from the "actStr" extra; it decides where the
     * checked password goes.
     */
    private String action="";


    @Override
    protected int loadLayoutId() {
        return R.layout.act_input_pay_pwd;
    }

    @Override
    protected void initData() {
        setTitleStr("支付密码验证");
        action=getIntent().getStringExtra("actStr");
        // A missing extra becomes the empty string, so the default route to ScanCodePayAct is
        // taken.
        if (action==null){
            action="";
        }


    }

    @Override
    protected void initViews() {
        gridPasswordView= $(R.id.grid_passwordview);
    }

    @Override
    protected void setListener() {
      gridPasswordView.setInputBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void passwordInput(String pwd) {
        try {
            // The field holds only the encrypted form, and that form is what later screens
            // receive. If encryption throws, the catch below only logs it and no request is sent.
            this.pwd = new EncryptRSA().encryptStringByRSA(pwd);
            getBarCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getBarCode() {
        Map<String, Object> param = new HashMap<>();
        param.put("passWd", pwd);
        HttpUtil.http(Url.GET_BAR_CODE, param, new HttpCallBack<Void>(this) {
            @Override
            public void onFinish() {
                // The entered digits are cleared when the callback's finish hook runs, so a
                // rejected password does not stay in the widget.
                gridPasswordView.clearPassword();
                super.onFinish();
            }

            @Override
            protected void onResultWithNull(Void result) {
                // BankCardDetailAct waits for the checked password as its result; everyone else
                // goes on to the pay code.
                if (BankCardDetailAct.class.getSimpleName().equals(action)) {
                    // BankCardDetailAct.REQ_INPUT_PWD is passed as the result code here, with the
                    // encrypted password in the "pwd" extra.
                    setResult(BankCardDetailAct.REQ_INPUT_PWD, new Intent().putExtra("pwd", pwd));
                } else {
                 //跳转到二维码界面
                 InputPwdAct.this.startActivity(new Intent(InputPwdAct.this, ScanCodePayAct.class).putExtra("pwd",pwd));
                }
                 // Reached on both routes, so this screen always closes after a successful check.
                 InputPwdAct.this.finish();
            }
        });
    }

}
