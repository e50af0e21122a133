/*
 * Final step of adding a bank card: requests an SMS code to the bank's reserved phone, then binds
 * the card with the code the user types. The AddBank passed under CARD_MESSAGE supplies phone,
 * validity date and security code for the SMS request; both actions read it afresh from the intent
 * and stop silently if it is absent. A TimeCount drives the resend button's countdown and is
 * cancelled in onDestroy. A successful bind returns RESULT_OK to the caller and closes the screen.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.AddBank;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.TimeCount;
import com.callemex.wumartmms.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 填信息
 * 
 * @Description: (添加银行卡-银行卡验证)
 */
public class AddBankFinishAct extends BaseTitleActivity {
	
	public static final String CARD_MESSAGE = "CARD_MESSAGE";

	private Button btnGetmessageauth;

	private TextView bankFinishHit;
	private ClearEditText etxtPwd;
	private TextView bankFinishWhy;
	private Button bankFinish;

	private TimeCount timeCount;

	@Override
	protected int loadLayoutId() {
		return R.layout.activity_addbankfinish;
	}

	@Override
	protected void initData() {
		title.setText("验证手机号");
	}

	@Override
	protected void findAllViewById() {
		bankFinishHit = findViewById(R.id.bankFinishHit);

		etxtPwd = findViewById(R.id.etxtPwd);
		btnGetmessageauth = findViewById(R.id.btnGetmessageauth);

		bankFinishWhy = findViewById(R.id.bankFinishWhy);
		bankFinish = findViewById(R.id.bankFinish);
	}

	@Override
	protected void setListener() {
		btnGetmessageauth.setOnClickListener(this);
		bankFinishWhy.setOnClickListener(this);
		bankFinish.setOnClickListener(this);
	}

	@Override
	protected void onClick(View v, int id) {
		if (R.id.bankFinishWhy == id) {
			notifyDialog("验证码发送至您的银行预留手机号：\n"
					+ "1、请确认当前是否使用银行预留手机号码\n" + "2、请检查短信是否被手机安全软件拦截    \n"
					+ "3、若预留号码已停用，请联系银行客服咨询\n");
		} else if (R.id.btnGetmessageauth == id) {
			getSMS();
		} else {
			bindCard();
		}
	}

	/**
	 * @Description: void(发送验证码)
	 */
	private void getSMS() {
		// Cleared first so that, when the card data is missing, no stale sent message stays on
		// screen.
		bankFinishHit.setText("");
		// 从前一页获取数据
		AddBank addBank = getIntent().getParcelableExtra(
				AddBankFinishAct.CARD_MESSAGE);
		if (addBank == null) {
			return;
		}
		// 丰富显示
		etxtPwd.setEnabled(true);
		bankFinishHit.setText("信息已发送到您的手机,请注意查收！");
		// 获取验证码
		if (timeCount == null) {
			timeCount = new TimeCount(this, 0, 60000L, 1000L, btnGetmessageauth,
					"重新发送", "秒后重新发送");
		}
		// The countdown starts before the request is queued, whether or not the SMS is later
		// delivered.
		timeCount.start();
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankPhone", addBank.getPhone());
		params.put("indate", addBank.getIndate());
		params.put("securityCode", addBank.getSecurityCod());
		WumartmmsAplication.getInstance().addToRequestQueue(
				new VolleyRequest(Url.GET_SMS,
						params,
						new VolleyResponseListener<String>(this)));
	}

	/**
	 * @Description: void(绑定银行卡)
	 */
	private void bindCard() {
		String smsCode = etxtPwd.getText().toString();
		if (StrUtils.isEmpty(smsCode)) {
			showToast("请输入验证码");
			return;
		}

		// Only the presence of the card data is checked here; the bind request carries the SMS
		// code alone.
		AddBank addBank = getIntent().getParcelableExtra(
				AddBankFinishAct.CARD_MESSAGE);
		if (addBank == null) {
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("smsCode", smsCode);
		WumartmmsAplication.getInstance().addToRequestQueue(
				new VolleyRequest(Url.BIND_CARD,
						params,
						new VolleyResponseListener<Void>(this) {
							@Override
							protected void onSuccessWithNull(Void result) {
								AddBankFinishAct.this.showToast("添加银行卡成功！");
								AddBankFinishAct.this.setResult(RESULT_OK);
								AddBankFinishAct.this.finish();
							}
						}));
	}
	
	public static void startAddBankFinishAct(BaseActivity activity,
			AddBank addBank) {
		// Uses AddBankAct.RES_CODE, the request code shared across the add-card screens.
		activity.startActivityForResult(new Intent(activity,
				AddBankFinishAct.class).putExtra(CARD_MESSAGE, addBank), AddBankAct.RES_CODE);
	}

	@Override
	protected void onDestroy() {
		// The countdown holds this screen's button; it ends with the screen.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

}
