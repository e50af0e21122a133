/*
 * Screen where a user who logs in by member card number ("1") or ID number ("3") enters that
 * number before logging in. initData reads the login type from the shared user account and sets
 * the title, hint, icon, saved value and card-panel visibility to match. The views it uses are
 * bound in initViews, so they must be bound first. The next button checks the input length for the
 * current type and stores the number on the user account. It then posts the number and login type
 * to the member-card search URL, and on the null-result callback opens LoginAct with the current
 * title and the numeric login type.
 */
package com.callemex.wumartmms.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.SPFHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入会员卡号或身份证号
 */
public class NotPhoneNoInputAct extends BaseActivity{
    private ScrollView sv_card;
    EditText etxt_phoneNoOrId;
    private ImageView imgv_phoneNoOrId;
    private Button btn_next;
    /**
     * Numeric form of the login type, passed on to LoginAct.
     */
    int loginType;
    @Override
    protected int loadLayoutId() {
        return R.layout.act_not_phone_input1;
    }

    @Override
    protected void initData() {
        // Maps "1" to 1 and every other value to 3, so only the two handled types give a
        // meaningful result.
        loginType="1".equals(WumartmmsAplication.getInstance().getUserAccount().getLoginType())?1:3;
        if("1".equals(WumartmmsAplication.getInstance().getUserAccount().getLoginType())){
            setTitleStr("物美会员卡号登录");
            // Numeric keypad for card numbers; the ID branch keeps the layout's own input type.
            etxt_phoneNoOrId.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etxt_phoneNoOrId.setHint("会员卡号");
            // Prefills the last card number kept in shared preferences under "cardNo"; the ID
            // branch reads "idCard" instead.
            etxt_phoneNoOrId.setText(SPFHelper.getString(this,"cardNo"));
            imgv_phoneNoOrId.setImageResource(R.drawable.et_card_icon);
            sv_card.setVisibility(View.VISIBLE);
        }else if("3".equals(WumartmmsAplication.getInstance().getUserAccount().getLoginType())){
            setTitleStr("身份证号登录");
            etxt_phoneNoOrId.setHint("身份证号");
            etxt_phoneNoOrId.setText(SPFHelper.getString(this,"idCard"));
            imgv_phoneNoOrId.setImageResource(R.drawable.et_id_icon);
            sv_card.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        sv_card=$(R.id.sv_card);
        etxt_phoneNoOrId=$(R.id.etxt_phoneNoOrId);
        imgv_phoneNoOrId=$(R.id.imgv_phoneNoOrId);
        btn_next=$(R.id.btn_next);

    }

    @Override
    protected void setListener() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> params=new HashMap<>();
                String cardOrIdNo=etxt_phoneNoOrId.getText().toString();
                if("1".equals(WumartmmsAplication.getInstance().getUserAccount().getLoginType())){
                    // Card numbers of 6 to 18 characters inclusive pass, so "12345" (5) is
                    // rejected and "123456" (6) is accepted.
                    if(cardOrIdNo.length()<6||cardOrIdNo.length()>18){
                        notifyDialog("请输入正确的会员卡号！");
                        return;
                    }
                    params.put("cardNo",cardOrIdNo);
                    // Written to the shared user account before the request is sent, so the value
                    // stays there even if the request fails.
                    WumartmmsAplication.getInstance().getUserAccount().setCardNo(cardOrIdNo);
                }else if("3".equals(WumartmmsAplication.getInstance().getUserAccount().getLoginType())){
                    // Only lengths 15 or 18 pass, so a 16- or 17-character entry shows the error
                    // dialog.
                    if(!(cardOrIdNo.length()==15||cardOrIdNo.length()==18)){
                        notifyDialog("请输入正确的身份证号！");
                        return;
                    }
                    params.put("idCard",cardOrIdNo);
                    WumartmmsAplication.getInstance().getUserAccount().setIdCard(cardOrIdNo);
                }
                // The raw login type string is sent, not the mapped int field.
                params.put("loginType",WumartmmsAplication.getInstance().getUserAccount().getLoginType());
                HttpUtil.http(Url.SEARCH_MENBER_CARD, params, new HttpCallBack<Void>(NotPhoneNoInputAct.this) {
                    @Override
                    protected void onResultWithNull(Void result) {
                        // Passes the title text set in initData, so the login screen shows the
                        // same heading.
                        LoginAct.startLoginAct(NotPhoneNoInputAct.this, title.getText().toString(),loginType);
                    }
                });
            }
        });
    }
}
