/*
 * Confirms recharging an e-card's value into the account balance. The card arrives as a parcelable
 * extra and its sum picks the price image. The recharge button posts the card number to the
 * server. On success the screen broadcasts so that other screens refresh, then closes.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class BalanceRechargeAct extends BaseActivity {
    public static final String ECard_PARAM = "ECard_PARAM";
    private ECard eCard;
    private ImageView imgvECardPrice;
    private Button btnRecharge;

    /**
     * Uses the card read in initData. A success with no body goes to onResultWithNull, where two
     * broadcasts tell listening BaseActivity screens that a card purchase succeeded and that the
     * main screen should refresh.
     */
    private void rechargeECard() {
        Map<String, Object> map = new HashMap<>();
        map.put("ecardNo", eCard.getCardNo());
        HttpUtil.http(Url.RECHARGE_ECARD, map, new HttpCallBack<Void>(this) {
            @Override
            protected void onResultWithNull(Void result) {
                showToast("充值成功");
                sendBroadcast(new Intent(MESSAGE_ECARD_BUY_SUCCESS_ACTION));
                sendBroadcast(new Intent(MESSAGE_SET_MAIN_REFRESH_ACTION));
                finish();
            }
        });
    }

    public static void startBalanceRechargeAct(BaseActivity activity, ECard card) {
        // Started for a result with request code 1383, so the caller's onActivityResult receives
        // that code when this screen finishes.
        activity.startActivityForResult(new Intent(activity, BalanceRechargeAct.class).putExtra(ECard_PARAM, card), 1383);
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.a_balance_recharge;
    }

    @Override
    protected void initViews() {
        btnRecharge = $(R.id.btn_recharge);
        imgvECardPrice = $(R.id.imgv_ECard_price);
    }

    @Override
    protected void initData() {
        setTitleStr("充值到余额");
        // more exists only when the toolbar is shown, so each use of it is guarded.
        if (more != null) {
            setMoreStr("使用规则");
            more.setTextColor(ContextCompat.getColor(this, R.color.line_color));
        }
        eCard = getIntent().getParcelableExtra(ECard_PARAM);
        if (eCard != null) {
            // The sum is cast to int, dropping any fraction, and used as the drawable level, so a
            // level-list drawable picks the image for that amount; a sum of 100 selects level 100.
            imgvECardPrice.setImageLevel((int) eCard.getSum());
        }
    }

    @Override
    protected void setListener() {
        btnRecharge.setOnClickListener(this);
        if (more != null) {
            more.setOnClickListener(this);
        }
    }

    @Override
    protected void onClick(View view, int viewId) {
        if (viewId == R.id.btn_recharge) {
            rechargeECard();
        } else {
            startActivity(new Intent(this, CommonIntroduceAct.class).putExtra("what", 3));
        }
    }
}
