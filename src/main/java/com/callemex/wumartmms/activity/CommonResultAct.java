/*
 * Shows the result screen for payment, profile completion, pay-password setup, balance top-up and
 * login, choosing the face icon, texts and visible controls from the "provider" and "code" intent
 * extras. initData decides whether a 3-second countdown runs and which branch styles the page, and
 * it broadcasts success actions for other screens to receive. The countdown is started in initData
 * or onResume and cancelled in onStop, with isRun keeping it from starting twice. When the
 * countdown ends the screen closes, first forwarding to the scan-to-pay screen if a one-shot
 * preference flag is set and code is 1. The back key is swallowed, so the user leaves through the
 * buttons or the countdown.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.quantity.Provider;
import com.callemex.wumartmms.utils.CountDown;
import com.callemex.wumartmms.utils.SPFHelper;

public class CommonResultAct extends BaseActivity {
    /**
     * Preference key for a one-shot flag read and cleared in the countdown callback.
     */
    public static final String CommonResult = "CommonResult";
    /**
     * Written as true to preferences when a pay-password result reports success.
     */
    public static final String OVER_SET_PWD = "OVER_SET_PWD";// 完成设置密码
    private Button btn_reSet, btn_giveUp;
    private LinearLayout ll_chose;
    private TextView tv_count_down, tv_info, tv_info2;
    private ImageView imgv_expression;
    private CountDown down;
    /**
     * True while the countdown runs. It stops initData and onResume from both starting it, and
     * onStop resets it so a later onResume can start it again.
     */
    private boolean isRun;
    private Provider provider;

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            // In the login case this opens profile completion. Every case then closes this screen.
            case R.id.btn_reSet:
                if (Provider.PAY_PASSWORD.equals(provider)) {
                } else if (Provider.LOGIN.equals(provider)) {
                    startActivity(new Intent(this, CompletePersonalInfoAct.class));
                }
                finish();
                break;
            // For a pay-password result this broadcasts the failure action; for login it opens
            // MainAct.
            case R.id.btn_giveUp:
                if (Provider.PAY_PASSWORD.equals(provider)) {
                    sendBroadcast(new Intent(MESSAGE_SET_PAY_PWD_FAIL_BACK_ACTION));
                } else if (Provider.LOGIN.equals(provider)) {
                    startActivity(new Intent(this, MainAct.class));
                }
                finish();
                break;
        }
    }

    @Override
    protected int loadLayoutId() {
        notShowToolbar = true;
        return R.layout.act_common_result;
    }

    @Override
    protected void initViews() {
        ll_chose = $(R.id.ll_chose);
        tv_count_down = $(R.id.tv_count_down);
        tv_info = $(R.id.tv_info);
        tv_info2 = $(R.id.tv_info2);
        imgv_expression = $(R.id.imgv_expression);
        btn_reSet = $(R.id.btn_reSet);
        btn_giveUp = $(R.id.btn_giveUp);
    }

    @Override
    protected void setListener() {
        btn_reSet.setOnClickListener(this);
        btn_giveUp.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // -1 marks a missing code. Most branches below treat only 1 as success.
        final int code = getIntent().getIntExtra("code", -1);
        provider = (Provider) getIntent().getSerializableExtra("provider");
        // A countdown is built for every case except an unsuccessful pay-password result. That
        // failure page shows the choice buttons instead and stays open until one is pressed. For
        // example, PAY_PASSWORD with code 0 creates no countdown.
        if (!Provider.PAY_PASSWORD.equals(provider) || code == 1) {
            // 3000 ms in total with 1000 ms ticks, drawn into tv_count_down with the suffix text.
            down = new CountDown(3000, 1000).setView(tv_count_down).setTickStr("秒后返回").setDownBack(new CountDown.CountDownBack() {
                @Override
                public void countDownFinish() {
                    if (SPFHelper.getBoolean(getBaseActivty(), CommonResult) && code == 1) {
                        SPFHelper.putBoolean(getBaseActivty(), CommonResult, false);// used once, by the flow begun at payment
                        // setClass reuses this screen's own intent, so all of its extras are
                        // passed on to ScanCodePayAct.
                        startActivity(getIntent().setClass(getBaseActivty(), ScanCodePayAct.class));
                    }
                    finish();
                }
            });
        }
        if (Provider.WXPAY.equals(provider)) {
            // Here "code" defaults to 1, so a missing code also shows the failure page; only 0
            // keeps the success view and tells the buying screens.
            if (getIntent().getIntExtra("code", 1) != 0) {
                showFailPage();
            } else {
                sendBroadcast(new Intent(MESSAGE_ECARD_BUY_SUCCESS_ACTION));
            }
        } else if (Provider.ALIPAY.equals(provider)) {
            String resultStatus = getIntent().getStringExtra("resultStatus");
            // Only the exact status "9000" counts as success. "8000" still shows the failure page,
            // but with a toast saying the result is being confirmed. Any other value, null
            // included, gets the failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                sendBroadcast(new Intent(MESSAGE_ECARD_BUY_SUCCESS_ACTION));
            } else {
                showFailPage();
                if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中...");
                } else {
                    showToast("抱歉,支付失败!");
                }
            }
        } else if (Provider.UNIONPAY.equals(provider)) {
        } else if (Provider.PERSONAL_INFO_SUBMIT.equals(provider)) {
            if (getIntent().getIntExtra("code", -1) == 1) {
                imgv_expression.setBackgroundResource(R.drawable.ic_smail_face);
                tv_info2.setVisibility(View.VISIBLE);
                tv_info.setText("恭喜您，资料完善成功！");

                if ("0".equals(WumartmmsAplication.getInstance().getUserAccount().getIsCompleteInfo())) {//首次完善信息时提示赠送积分，后续不显示
                    // Updating the cached account means a later success here hides the points
                    // text.
                    WumartmmsAplication.getInstance().getUserAccount().setIsCompleteInfo("1");
                    tv_info2.setText("您将获得10个积分，24小时内放入您的账户");
                } else {
                    tv_info2.setVisibility(View.GONE);
                }
            }
        } else if (Provider.PAY_PASSWORD.equals(provider)) {
            if (getIntent().getIntExtra("code", -1) == 1) {
                tv_count_down.setVisibility(View.VISIBLE);
                imgv_expression.setBackgroundResource(R.drawable.ic_smail_face);
                tv_info2.setVisibility(View.GONE);
                tv_info.setText("恭喜您，支付密码设置成功！");
                SPFHelper.putBoolean(this, OVER_SET_PWD, true);
                sendBroadcast(new Intent(MESSAGE_SET_PAY_PWD_SUCCESS_ACTION));
            } else {
                imgv_expression.setBackgroundResource(R.drawable.ic_sad_face);
                tv_info2.setVisibility(View.GONE);
                tv_count_down.setVisibility(View.GONE);
                ll_chose.setVisibility(View.VISIBLE);
                tv_info.setText("支付密码设置失败");
            }
        } else if (Provider.BALANCE_RECHARGE.equals(provider)) {
            if (getIntent().getIntExtra("code", -1) == 1) {//充值成功
                // Only the success code changes the page. Any other code keeps the layout's
                // default views while the countdown still closes the screen.
                sendBroadcast(new Intent(MESSAGE_ECARD_RECHARGE_SUCCESS_ACTION));
                imgv_expression.setBackgroundResource(R.drawable.ic_smail_face);
                tv_info2.setVisibility(View.GONE);
                ll_chose.setVisibility(View.GONE);
                tv_info.setText("恭喜您，已成功充值到余额！");
            }
        } else if (Provider.LOGIN.equals(provider)) {
            if (getIntent().getIntExtra("code", -1) == 1) {
                imgv_expression.setBackgroundResource(R.drawable.ic_smail_face);
                // The countdown text is hidden, but the countdown was still created for login.
                // Unless a button is pressed first, it closes the screen after 3 seconds.
                tv_count_down.setVisibility(View.GONE);
                tv_info2.setVisibility(View.GONE);
                ll_chose.setVisibility(View.VISIBLE);
                btn_reSet.setText("完善资料（+10积分）");
                btn_giveUp.setText("返回");
                tv_info.setText("恭喜您，登录成功！");
            }
        }
        // Covers the first display; onResume repeats the same guarded start.
        if (down != null && !isRun) {
            isRun = true;
            down.start();
        }
    }

    /**
     * Shared by the WeChat and Alipay failure paths. It changes only the icon, title and main text
     * and leaves the countdown to close the screen.
     */
    private void showFailPage() {
        imgv_expression.setBackgroundResource(R.drawable.ic_sad_face);
        setTitleStr("支付失败");
        tv_info.setText("很抱歉，支付遇到问题！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (down != null && !isRun) {
            isRun = true;
            down.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (down != null) {
            // Cancelling here stops a backgrounded screen from finishing itself; onResume calls
            // start again on return.
            isRun = false;
            down.cancel();
        }
    }

    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consuming the back key's down event blocks leaving this way. Other keys fall through
            // to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
