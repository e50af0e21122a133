/*
 * Shows the account settings screen, whose rows open the personal info, password and about pages,
 * and whose exit button asks for confirmation before logging out. Clicks reach onClick through
 * BaseActivity, which hides the keyboard and dispatches on the view id once setListener has wired
 * the rows; initData fills in the title and the installed version name.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.widget.selectpop.SelectPopupWindow;

public class AccountSettingAct extends BaseActivity {

    private LinearLayout ll_personal_info, ll_setting_pwd;
    private View btn_exitAccount, about_me;
    private TextView currentVersion;
    private SelectPopupWindow popupWindow;

    /**
     * Builds the confirmation popup once and reuses it on later taps; confirming shows a toast,
     * runs loginOut, which clears the stored login and opens the login screen, and then finishes
     * this screen.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this, "您确定要退出登录吗？", SelectPopupWindow.getDefExtendItems("确定"), extendItem -> {
                showToast("退出当前账户成功！");
                loginOut();
                finish();
            });
        }
        // The popup is anchored to the toolbar title view, which exists here because this screen
        // keeps the toolbar.
        popupWindow.show(title);
    }

    public static void startAccountSettingAct(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AccountSettingAct.class));
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.a_account_setting;
    }

    @Override
    protected void initViews() {
        ll_personal_info = $(R.id.ll_personal_info);
        ll_setting_pwd = $(R.id.ll_setting_pwd);
        btn_exitAccount = $(R.id.btn_exitAccount);
        about_me = $(R.id.about_me);
        currentVersion = $(R.id.current_version);
    }

    @Override
    protected void initData() {
        setTitleStr("账户设置");
        // The version is set as the hint rather than the text, so it shows in hint style while the
        // view holds no text.
        currentVersion.setHint("当前版本：" + CommonUtils.versionName(this));
    }

    @Override
    protected void onClick(View view, int viewId) {
        switch (viewId) {
            case R.id.ll_personal_info:
                CompletePersonalInfoAct.startPersonalInfoAct(this);//个人信息
                break;
            case R.id.ll_setting_pwd:
                SettingPwdNextAct.startSettingPwdNextAct(this);
                break;
            case R.id.btn_exitAccount:
                showPopupWindow();
                break;
            case R.id.goBack:
                finish();
                break;
            case R.id.about_me:
                // Opens the shared introduction screen; the integer under "what" selects what it
                // shows, and BalanceRechargeAct passes a different value.
                startActivity(new Intent(this, CommonIntroduceAct.class).putExtra("what", 9));
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        ll_personal_info.setOnClickListener(this);
        about_me.setOnClickListener(this);
        ll_setting_pwd.setOnClickListener(this);
        btn_exitAccount.setOnClickListener(this);
    }
}
