/*
 * Bank card detail screen whose title bar shows a "more" button. Tapping it opens a bottom dialog
 * offering unbind or cancel. Unbind opens a second dialog with reset payment password, unbind and
 * cancel. Choosing unbind there starts InputPwdAct for a result, and onActivityResult reads the
 * returned "pwd" extra and shows it in a toast. Each dialog is created anew every time it opens
 * and dismisses itself after any of its buttons.
 */
package com.callemex.wumartmms.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.NearShopList;
import com.callemex.wumartmms.widget.zrclist.ZrcListView;

/**
 * 银行卡详情
 *
 */
public class BankCardDetailAct extends BaseTitleActivity {


    /**
     * Request code for the password screen. onActivityResult compares it against the result code,
     * so its branch runs only when that screen returns result code 3.
     */
    public static final int REQ_INPUT_PWD = 3;
    private View add_bank;
    private LBaseAdapter<NearShopList> adapter;
    private  ZrcListView listView;
    /**
     * Holds the last password returned from the password screen; it stays null until one arrives.
     */
    private String pwd ;
    @Override
    protected int loadLayoutId() {
        return R.layout.account_mybank;
    }

    @Override
    protected void findAllViewById(){}

    /**
     * Builds a fresh dialog on every call. Tapping outside does not close it, so one of its three
     * buttons must be pressed.
     */
    final void showUnbindDialog(){
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_my_bankcard_action, null);
        Button resetPwdButtonBtn = layout
                .findViewById(R.id.dialog_reset_pay_pwd);
        Button unbind = layout.findViewById(R.id.dialog_unbind_btn);
        Button btnCancel = layout
                .findViewById(R.id.dialog_unbind_cancel);
        resetPwdButtonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BankCardDetailAct.this, "重置支付密码", Toast.LENGTH_SHORT).show();
                SettingPwdNextAct.startSettingPwdNextAct(BankCardDetailAct.this);
                dialog.dismiss();
            }
        });
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BankCardDetailAct.this, "解除绑定", Toast.LENGTH_SHORT).show();
                // The "actStr" extra names this class as the caller, and REQ_INPUT_PWD is the
                // request code the reply comes back with.
                startActivityForResult(new Intent(BankCardDetailAct.this, InputPwdAct.class).putExtra("actStr",BankCardDetailAct.class.getSimpleName()),REQ_INPUT_PWD);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestnCode, int resultCode, Intent data) {
        super.onActivityResult(requestnCode, resultCode, data);
        switch (resultCode) {
            case REQ_INPUT_PWD:
                pwd = data.getStringExtra("pwd");
                // Missing or empty passwords are ignored without a message.
                if (pwd!=null&&!"".equals(pwd)) {
                    showToast("解绑密码："+pwd);
                }
                break;
        }
    }
    @Override
    protected void processLogic() {

    }

    @Override
    protected void initData() {
        // The more button is revealed here. setListener, which the base class calls after
        // initData, attaches its click handler.
        more.setVisibility(View.VISIBLE);
        more.setText("更多");
        title.setText("银行卡详情");
    }

    @Override
    protected void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_titlebar_more:
                // The returned dialog is not kept; it closes itself through its own buttons.
                showDialog();
                break;

        }
    }

    @Override
    protected void setListener() {
        more.setOnClickListener(this);
    }

    /**
     * Plain start, with no result requested.
     */
    public static void startMyBankCardAct(BaseActivity context) {
        context.startActivity(new Intent(context, BankCardDetailAct.class));
    }

    /**
     * Builds a new bottom dialog on each call and returns it. Unbind chains to showUnbindDialog
     * before closing this one.
     */
    public Dialog showDialog() {
        final Dialog dialog = new Dialog(this,R.style.Theme_dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_bindbank_action, null);
        // A minimum width far beyond any screen makes the content stretch to the full width the
        // window allows.
        layout.setMinimumWidth(10000);
        TextView unbindBtn = layout
                .findViewById(R.id.dialog_tv_unbind);
        TextView cancelBtn = layout.findViewById(R.id.dialog_tv_cancel);
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BankCardDetailAct.this, "解除绑定", Toast.LENGTH_SHORT).show();
                showUnbindDialog();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // With bottom gravity, y counts upward from the bottom edge, so a negative value pushes
        // the dialog down against that edge rather than lifting it.
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 点击外围不解散
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }


}
