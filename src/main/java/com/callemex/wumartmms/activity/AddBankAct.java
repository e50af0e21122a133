/*
 * Collects the cardholder name and card number for a new bank card, groups the number with spaces
 * while typing, and asks the server for the card's type before moving on. If a name comes in the
 * start intent, it is shown read-only with an info icon and focus moves to the card field. The
 * next button validates input, RSA-encrypts the digits and posts them to Url.GET_CARD_TYPE; on
 * success the returned AddBank gets the plain number and AddBankNextAct is opened. An OK result
 * from a screen started here closes this one with OK too.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.AddBank;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.EncryptRSA;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡
 * 
 * @Description: (添加银行卡)
 */
public class AddBankAct extends BaseTitleActivity {
	
	/**
	 * This request code is also used by AddBankNextAct and AddBankFinishAct.
	 */
	public static final int RES_CODE = 0x16;
	
	public static final String USER_NAME = "USER_NAME";

	private ClearEditText addBankName;
	private ImageView addBankImage;
	EditText addBankCard;
	private Button addBankNext;

	@Override
	protected int loadLayoutId() {
		return R.layout.activity_addbank;
	}

	@Override
	protected void initData() {
		title.setText("添加银行卡");
		// 绑定持卡人信息
		String userName = getIntent().getStringExtra(USER_NAME);
		if (StrUtils.isNotEmpty(userName)) {
			// 持卡人姓名不可修改
			addBankName.setClearIconVisible(false);
			addBankName.setText(userName);
			addBankName.setEnabled(false);
			addBankImage.setVisibility(View.VISIBLE);
			// 直接获取焦点
			addBankCard.requestFocus();
		}
	}

	@Override
	protected void findAllViewById() {
		addBankName = findViewById(R.id.addBankName);
		addBankImage = findViewById(R.id.addBankImage);

		addBankCard = findViewById(R.id.addBankCard);
		addBankNext = findViewById(R.id.addBankNext);
	}

	@Override
	protected void setListener() {
		addBankNext.setOnClickListener(this);
		addBankImage.setOnClickListener(this);

		// 对银行输入空格
		addBankCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// count greater than after means characters are being removed; the tag marks this
				// edit so afterTextChanged skips reformatting.
				if (count > after) {// 删除时
					addBankCard.setTag(true);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A null tag means an insertion: strip spaces, regroup with StrUtils.forMat and
				// write back. The tag is set before setText, so the nested afterTextChanged caused
				// by setText sees a non-null tag and only clears it instead of reformatting again
				// in a loop. After a deletion the text stays as left until the next insertion.
				if (addBankCard.getTag() == null) {// 输入空格
					String cardStr = StrUtils.forMat(s.toString().replaceAll(
							" ", ""));
					addBankCard.setTag(cardStr);
					addBankCard.setText(cardStr);
					// setText moves the cursor, so it is put back at the end for continued typing.
					addBankCard.setSelection(cardStr.length());
				} else {// 删除空格
					addBankCard.setTag(null);
				}
			}
		});
	}

	@Override
	protected void onClick(View v, int id) {
		// Any other registered click, the next button, runs the card check.
		if (R.id.addBankImage == id) {
			notifyDialog("为了您的账户资金安全，只能绑定持卡人为本人的银行卡");
		} else {
			checkCard();
		}
	}

	/**
	 * @Description: void(校验银行卡是否可用)
	 */
	private void checkCard() {
		String userName = addBankName.getText().toString();
		if (StrUtils.isEmpty(userName)) {
			showToast("请输入持卡人姓名!");
			return;
		}
		String sourceCard = addBankCard.getText().toString();
		// Formatter spaces are removed first, so "6222 0200 1234 5678" is checked and sent as 16
		// digits; 14 digits or fewer are rejected.
		final String cardNo = sourceCard.replaceAll(" ", "");
		if (StrUtils.isEmpty(cardNo) || cardNo.length() < 15) {
			showToast("您输入的银行卡不正确，请重新输入!");
			return;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", userName);
			// Only the card number is encrypted; the name is sent as typed.
			params.put("cardNo", new EncryptRSA().encryptStringByRSA(cardNo));
			WumartmmsAplication.getInstance().addToRequestQueue(
					new VolleyRequest(Url.GET_CARD_TYPE,
							params, new VolleyResponseListener<AddBank>(this) {

								@Override
								public void onSuccess(AddBank result) {
									// Attaches the unencrypted digits to the server result so the
									// next screen has the number the user typed.
									result.setCardNo(cardNo);
									AddBankNextAct.startAddBankNextAct(
											AddBankAct.this, result);
								}
							}));
		} catch (Exception e) {
			// If encryption throws, nothing is queued and the user sees no message.
			e.printStackTrace();
		}
	}

	public static void startAddBankAct(BaseActivity activity, String userName) {
		activity.startActivityForResult(new Intent(activity,
				AddBankAct.class).putExtra(USER_NAME, userName), RES_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from a screen started here, whatever the request code, finishes this
		// screen with OK as well.
		if (resultCode == RESULT_OK) {
			AddBankAct.this.setResult(RESULT_OK);
			AddBankAct.this.finish();
		}
	}

}
