package com.callemex.wumartmms.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.CommonResultAct;
import com.callemex.wumartmms.quantity.Provider;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The WeChat app answers a payment here (the SDK finds this screen by its package and name): the
 * answer's code goes on to CommonResultAct, where 0 is a paid order.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WumartmmsAplication.getInstance().getAppId(), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            startActivity(new Intent(this, CommonResultAct.class).putExtra("provider", Provider.WXPAY)
                    .putExtra("code", resp.errCode));
        }
        finish();
    }
}
