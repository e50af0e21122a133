/*
 * Fetches a server-signed payment order for the given card molds and hands it to either the Alipay
 * or the WeChat Pay SDK. initData builds the shared param map from the launch extras, and a click
 * on either icon posts that map to the matching endpoint. On the Alipay path, the signed string is
 * stored in payInfo and a check is run; mHandler pays only if the check reports true, and later
 * opens CommonResultAct with the status and result. On the WeChat path, the returned PayReq goes
 * straight to the WeChat API.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.alipay.Alipay;
import com.callemex.wumartmms.alipay.PayResult;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.quantity.Provider;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ChoosePayMethodAct extends BaseActivity {
	Alipay alipay;
	private TextView tv_price;
	private ImageButton imgbtn_weixin;
	private ImageButton imgbtn_zhifubao;
	public static final String ChoosePayCardMolds = "cardMolds";
	public static final String ChoosePayprice = "ChoosePayprice";
	private Map<String, Object> param;
	IWXAPI wxApi;
	String payInfo;
	/**
	 * Receives Alipay results on the main thread: SDK_CHECK_FLAG follows check(), and SDK_PAY_FLAG
	 * follows pay().
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Alipay.SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				startActivity(new Intent(ChoosePayMethodAct.this,
						CommonResultAct.class).putExtra("resultStatus",
						payResult.getResultStatus())
						.putExtra("provider", Provider.ALIPAY)
						.putExtra("resultInfo", payResult.getResult()));
				break;
			}
			case Alipay.SDK_CHECK_FLAG: {
				// getAlipaySignedOrderInfo stores payInfo before it calls check(), so this pays
				// with the most recently fetched signed order.
				if (msg.obj.equals(true)) {
					alipay.pay(payInfo);
				} else {
					showToast("您的手机没有安装支付宝 或 不存在支付宝认证账户，\n请选择其它支付方式！");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private void getAlipaySignedOrderInfo() {
		HttpUtil.http(Url.ALIPAY_REQUEST, param, new HttpCallBack<String>(
				this, "paraStr") {
			@Override
			protected void onResult(String response) {
				payInfo = response;
				// The Alipay wrapper is created on first use, then reused for later attempts along
				// with the same handler.
				if (alipay == null) {
					alipay = new Alipay(mHandler, ChoosePayMethodAct.this);
				}
				alipay.check();
			}
		});
	}

	private void getWXSignedOrderInfo() {
		HttpUtil.http(Url.WXPAY_REQUEST, param, new HttpCallBack<PayReq>(this,
				"paraStr") {
			@Override
			protected void onResult(PayReq response) {
				// The server response is sent unchanged except for this package value, which is
				// set before the request leaves.
				response.packageValue = "Sign=WXPay";
				// The API is created and registered only once, using the appId from the first
				// response, and later responses reuse it.
				if (wxApi == null) {
					wxApi = WXAPIFactory.createWXAPI(ChoosePayMethodAct.this,
							response.appId, false);
					wxApi.registerApp(response.appId);
				}
				showToast("正在进入微信支付界面，请勿退出...");
				wxApi.sendReq(response);
			}
		});
	}

	public static void startChoosePayAct(BaseActivity activity,
			String cardMolds, float payPrice) {
		Intent intent = new Intent(activity, ChoosePayMethodAct.class);
		intent.putExtra(ChoosePayCardMolds, cardMolds);
		intent.putExtra(ChoosePayprice, payPrice);
		activity.startActivity(intent);
	}

	@Override
	protected void disposeReceiver(Intent intent) {
		if (intent.getAction().equals(
				MESSAGE_ECARD_BUY_SUCCESS_ACTION)) {
			finish();
		}
		super.disposeReceiver(intent);
	}

	@Override
	protected void initData() {
		setTitleStr("选择支付方式");
		// The price defaults to 0 when the extra is missing, so the label then reads ￥0.0.
		tv_price.setText("￥"+getIntent().getFloatExtra(ChoosePayprice, 0));
		param = new HashMap<String, Object>();
		param.put("cardMolds", getIntent().getStringExtra(ChoosePayCardMolds));
		param.put("appenv", "android");
	}

	@Override
	protected void initViews() {
		tv_price = $(R.id.tv_price);
		imgbtn_weixin = $(R.id.imgbtn_weixin);
		imgbtn_zhifubao = $(R.id.imgbtn_zhifubao);
	}

	@Override
	protected int loadLayoutId() {
		return R.layout.activity_choose_paymethod;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_weixin:
			getWXSignedOrderInfo();
			break;
		case R.id.imgbtn_zhifubao:
			getAlipaySignedOrderInfo();
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		}
	}

	@Override
	protected void setListener() {
		imgbtn_weixin.setOnClickListener(this);
		imgbtn_zhifubao.setOnClickListener(this);
	}
}
