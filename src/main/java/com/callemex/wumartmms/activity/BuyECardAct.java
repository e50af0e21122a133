/*
 * Lets the user pick quantities of fixed-value e-cards and passes the non-zero picks on to the
 * order confirmation screen. initViews binds one counter widget per face value. A click on the buy
 * button rebuilds eCardList through getECardList, then either warns that the list is empty or
 * hands it to ConfirmECardOrderAct. The screen closes itself when the e-card purchase success
 * broadcast arrives.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.widget.JiaJianView;

import java.util.ArrayList;

public class BuyECardAct extends BaseActivity {
	private JiaJianView jiajian10;
	private JiaJianView jiajian100;
	private JiaJianView jiajian200;
	private JiaJianView jiajian300;
	private JiaJianView jiajian500;
	private JiaJianView jiajian1000;
	private Button btn_buy_now;
	private ArrayList<ECard> eCardList;

	/**
	 * Each call builds a new list and also stores it in eCardList, skipping counters at zero. For
	 * example, with the 10 counter at 2 and the 500 counter at 1, the list holds num 2/sum 10
	 * followed by num 1/sum 500, in ascending face-value order.
	 */
	private ArrayList<ECard> getECardList() {
		eCardList = new ArrayList<ECard>();
		if (jiajian10.getJiaJianVal() > 0) {
			ECard eCard = new ECard();
			eCard.setNum(jiajian10.getJiaJianVal());
			eCard.setSum(10);
			eCardList.add(eCard);
		}
		if (jiajian100.getJiaJianVal() > 0) {
			ECard eCard = new ECard();
			eCard.setNum(jiajian100.getJiaJianVal());
			eCard.setSum(100);
			eCardList.add(eCard);
		}
		if (jiajian200.getJiaJianVal() > 0) {
			ECard eCard = new ECard();
			eCard.setNum(jiajian200.getJiaJianVal());
			eCard.setSum(200);
			eCardList.add(eCard);
		}
		if (jiajian300.getJiaJianVal() > 0) {
			ECard eCard = new ECard();
			eCard.setNum(jiajian300.getJiaJianVal());
			eCard.setSum(300);
			eCardList.add(eCard);
		}
		if (jiajian500.getJiaJianVal() > 0) {
			ECard eCard = new ECard();
			eCard.setNum(jiajian500.getJiaJianVal());
			eCard.setSum(500);
			eCardList.add(eCard);
		}
		if (jiajian1000.getJiaJianVal() > 0) {
			ECard eCard = new ECard();
			eCard.setNum(jiajian1000.getJiaJianVal());
			eCard.setSum(1000);
			eCardList.add(eCard);
		}

		return eCardList;
	}

	public static void startBuyECardAct(BaseActivity activity) {
		activity.startActivity(new Intent(activity, BuyECardAct.class));
	}

	@Override
	protected void disposeReceiver(Intent intent) {
		// Once a purchase succeeds later in the flow, this screen closes, and the base handler
		// still runs afterwards.
		if (intent.getAction().equals(
				MESSAGE_ECARD_BUY_SUCCESS_ACTION)) {
			finish();
		}
		super.disposeReceiver(intent);
	}

	@Override
	protected void initData() {
		setTitleStr("购买电子e卡");
	}

	@Override
	protected void initViews() {
		jiajian10 = $(R.id.jiajian10);
		jiajian100 = $(R.id.jiajian100);
		jiajian200 = $(R.id.jiajian200);
		jiajian300 = $(R.id.jiajian300);
		jiajian500 = $(R.id.jiajian500);
		jiajian1000 = $(R.id.jiajian1000);
		btn_buy_now = $(R.id.btn_buy_now);
	}

	@Override
	protected int loadLayoutId() {
		return R.layout.activity_buy_ecard;
	}

	@Override
	protected void onClick(View v, int viewId) {
		// getECardList must run first because it refreshes eCardList, which the else branch passes
		// on.
		if (getECardList().size() == 0) {
			notifyDialog("请至少选择1张电子e卡");
		} else {
			ConfirmECardOrderAct.startOrderAct(this, eCardList);
		}
	}

	@Override
	protected void setListener() {
		btn_buy_now.setOnClickListener(this);
	}
}
