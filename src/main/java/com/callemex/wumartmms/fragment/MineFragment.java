/*
 * Shows the signed-in member's account page: card grade and points, balances, counts of e-cards,
 * coupons and Mt cards, a banner image and a barcode of the card number. On each resume it checks
 * a stored login flag. If the member is signed in, loadBaseData fires six independent Volley
 * requests. Each success callback writes one field and the views that belong to it. Fields filled
 * by callbacks (ecardList, myCouponList, mtCards, balance) are read later by onClick, either as
 * intent extras or to decide between opening a screen and showing a dialog. The hosting activity
 * must be MainAct, and the views from initViews must exist before any callback runs.
 */
package com.callemex.wumartmms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.BuriedPoint;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BannerDmallAct;
import com.callemex.wumartmms.activity.BuyECardAct;
import com.callemex.wumartmms.activity.CommonIntroduceAct;
import com.callemex.wumartmms.activity.CompletePersonalInfoAct;
import com.callemex.wumartmms.activity.GetCouponsAct;
import com.callemex.wumartmms.activity.MainAct;
import com.callemex.wumartmms.activity.MtCardListAct;
import com.callemex.wumartmms.activity.MyBankCardAct;
import com.callemex.wumartmms.activity.MyCouponsAct;
import com.callemex.wumartmms.activity.MyECardsAct;
import com.callemex.wumartmms.activity.PaymentDetailAct;
import com.callemex.wumartmms.activity.ScanCodePayAct;
import com.callemex.wumartmms.adapter.GetCouponsAdapter;
import com.callemex.wumartmms.bean.BankCard;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.ScanCodeUtils;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.utils.WumartUtil;
import com.callemex.wumartmms.widget.LinearLayoutForListView;
import com.callemex.wumartmms.widget.MenberProgressBar;
import com.callemex.wumartmms.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		MyScrollView.OnScrollListener {
	private LinearLayoutForListView lv_coupons;
	private LinearLayout ll_storeBanner, ll_loveDay;
	private LinearLayout ll_getCoupons, ll_eCard, ll_myCoupons, ll_getCoupons2,
			ll_bank, ll_completePersonalInfo, ll_mt;
	/**
	 * Seeded in onResume from the application's account, then replaced by the searchMemberCard
	 * response.
	 */
	UserAccount uAccount;
	TextView tv_smallMoney, tv_integralInfo, tv_phoneNo, tv_menberType,
			tv_menber_code, tv_rebate, tv_integral, tv_balance, tv_myEcard,
			tv_myCoupon, tv_bank, tv_mt;
	private TextView tv_menberx;
	/**
	 * Null until searchECard succeeds; onClick treats null and empty alike and shows a dialog
	 * instead of opening the list.
	 */
	ArrayList<ECard> ecardList;
	ArrayList<Coupons> myCouponList;
	private GetCouponsAdapter getCouponsAdapter;
	private MyScrollView sv_mine;
	private Button btn_top, btn_searchCodePay;
	private ImageView imgv_barCode;
	ImageView imgv_buyCard;
	/**
	 * Raw amount string from searchBalance, passed unchanged to ScanCodePayAct; null until that
	 * response arrives.
	 */
	String balance;
	ArrayList<MtCard> mtCards;
	MenberProgressBar pb_progressBar;
	private View ll_rebate, ll_integral, ll_smallMoney, ll_balance;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Cast in onCreate and used as the Context for every request, dialog and intent in this
	 * fragment.
	 */
	MainAct mainAct;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the fragment is hosted by any activity other than MainAct.
		mainAct = (MainAct) getActivity();
		// The adapter is created once per fragment instance, so it survives view recreation and is
		// re-attached in each onCreateView.
		getCouponsAdapter=new GetCouponsAdapter(mainAct);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		// Must run before setAdapter, because lv_coupons is only assigned inside initViews.
		initViews(view);
		lv_coupons.setAdapter(getCouponsAdapter);
		return view;
	}

	/**
	 * Binds every widget from the inflated layout and registers this fragment as the click, scroll
	 * and refresh listener; onClick tells the senders apart by view id.
	 */
	private void initViews(View view) {
		ll_storeBanner = (LinearLayout) view
				.findViewById(R.id.ll_storeBanner_mine);
		lv_coupons = (LinearLayoutForListView) view
				.findViewById(R.id.lv_getCoupon);
		ll_completePersonalInfo = (LinearLayout) view
				.findViewById(R.id.ll_completePersonalInfo);
		ll_loveDay = (LinearLayout) view.findViewById(R.id.ll_loveDay);
		ll_eCard = (LinearLayout) view.findViewById(R.id.ll_eCard);
		tv_phoneNo = (TextView) view.findViewById(R.id.tv_phoneNo);
		tv_menberType = (TextView) view.findViewById(R.id.tv_menberType);
		tv_integralInfo = (TextView) view.findViewById(R.id.tv_integralInfo);
		tv_menber_code = (TextView) view.findViewById(R.id.tv_menber_code);
		tv_rebate = (TextView) view.findViewById(R.id.tv_rebate);
		tv_integral = (TextView) view.findViewById(R.id.tv_integral);
		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		tv_smallMoney = (TextView) view.findViewById(R.id.tv_smallMoney);
		tv_myCoupon = (TextView) view.findViewById(R.id.tv_myCoupons);
		tv_myEcard = (TextView) view.findViewById(R.id.tv_myEcard);
		tv_bank = (TextView) view.findViewById(R.id.tv_bank);
		tv_mt = (TextView) view.findViewById(R.id.tv_mt);
		ll_mt = (LinearLayout) view.findViewById(R.id.ll_mt);
		ll_myCoupons = (LinearLayout) view.findViewById(R.id.ll_myCoupons);
		ll_getCoupons = (LinearLayout) view.findViewById(R.id.ll_getCoupons);
		ll_getCoupons2 = (LinearLayout) view.findViewById(R.id.ll_getCoupons2);
		ll_bank = (LinearLayout) view.findViewById(R.id.ll_bankCard);
		btn_top = (Button) view.findViewById(R.id.btn_top_scrollview);
		btn_searchCodePay = (Button) view.findViewById(R.id.btn_searchCodePay);
		sv_mine = (MyScrollView) view.findViewById(R.id.sv_mine);
		imgv_buyCard = (ImageView) view.findViewById(R.id.imgv_buyCard);
		imgv_barCode = (ImageView) view.findViewById(R.id.barCode_mine);
		pb_progressBar = (MenberProgressBar) view
				.findViewById(R.id.pbar_progress);
		ll_rebate = view.findViewById(R.id.ll_rebate);
		ll_integral = view.findViewById(R.id.ll_integral);
		ll_smallMoney = view.findViewById(R.id.ll_smallMoney);
		ll_balance = view.findViewById(R.id.ll_balance);
		tv_menberx = (TextView) view.findViewById(R.id.tv_menberx);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_mine_refreash);
		// The refresh spinner cycles through these four colours in order, alternating red and
		// green.
		refreshLayout.setColorSchemeResources(R.color.text_red,
				R.color.title_green, R.color.text_red, R.color.title_green);
		tv_menberx.setOnClickListener(this);
		tv_mt.setOnClickListener(this);
		ll_mt.setOnClickListener(this);
		ll_balance.setOnClickListener(this);
		ll_smallMoney.setOnClickListener(this);
		ll_integral.setOnClickListener(this);
		ll_rebate.setOnClickListener(this);
		ll_eCard.setOnClickListener(this);
		ll_myCoupons.setOnClickListener(this);
		ll_getCoupons.setOnClickListener(this);
		ll_getCoupons2.setOnClickListener(this);
		btn_top.setOnClickListener(this);
		btn_searchCodePay.setOnClickListener(this);
		imgv_buyCard.setOnClickListener(this);
		ll_completePersonalInfo.setOnClickListener(this);
		ll_loveDay.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		ll_storeBanner.setOnClickListener(this);
		sv_mine.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Each call only enqueues its request and returns at once, so responses can arrive in any
	 * order; each callback touches only its own views and field.
	 */
	private void loadBaseData() {
		searchMemberCard();
		searchBalance();
		searchECard();
		httpGetMtCard();
		searchCustCoupon();
		getBannerMy();
	}

	/**
	 * The listener is given the key "banner_2x", and its callback receives an image URL string.
	 */
	private void getBannerMy() {
		VolleyRequest request = new VolleyRequest("https://api.shop.example/app-server/common/getBannerMy",null,
				new VolleyResponseListener<String>(mainAct,"banner_2x",false) {

					@Override
					public void onSuccess(String url) {
						// The loaded image sits on imgv_buyCard, which is also the tap target that
						// opens BuyECardAct.
						WumartUtil.gildeLoadListImage(mainAct, url, imgv_buyCard);
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);
	}

	private void httpGetMtCard() {
		VolleyRequest request = new VolleyRequest("https://api.shop.example/app-server/card/searchMtCardList",
				null,
				new VolleyResponseListener<List<MtCard>>(mainAct,"mtcardList") {

					@Override
					public void onSuccess(List<MtCard> mtCardList) {
						// The cast assumes the listener delivers an ArrayList; the list is kept so
						// it can be passed as an extra to ScanCodePayAct.
						mtCards = (ArrayList<MtCard>) mtCardList;
						// Null and empty lists both show "0张"; for example, three cards show "3张".
						tv_mt.setText(ArrayUtil.isEmpty(mtCardList) ? "0张"
								: mtCardList.size() + "张");
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);

	}

	private void searchCustCoupon() {
		VolleyRequest request = new VolleyRequest("https://api.shop.example/app-server/coupon/searchCustCoupon",
				null,
				new VolleyResponseListener<ArrayList<Coupons>>(mainAct,
						"couponList",false) {

					@Override
					public void onSuccess(ArrayList<Coupons> myCouponList) {
						// The parameter shadows the field, so the qualified this is needed to
						// store the list for onClick.
						MineFragment.this.myCouponList = myCouponList;
						tv_myCoupon.setText(myCouponList == null ? "0张"
								: myCouponList.size() + "张");
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);
	}

	private void httpGetBankCard() {
		VolleyRequest request = new VolleyRequest("https://api.shop.example/app-server/bank/getList", null,
				new VolleyResponseListener<List<BankCard>>(mainAct,
						"bankCards",false) {

					@Override
					public void onSuccess(List<BankCard> bankList) {
						tv_bank.setText(bankList.size() + "张");
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);
	}

	private void searchECard() {
		VolleyRequest request = new VolleyRequest("https://api.shop.example/app-server/card/searchECard", null,
				new VolleyResponseListener<ArrayList<ECard>>(mainAct,
						"cardList",false) {

					@Override
					public void onSuccess(ArrayList<ECard> ecardList) {
						MineFragment.this.ecardList = ecardList;
						tv_myEcard.setText(ecardList == null ? "0张"
								: ecardList.size() + "张");
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);

	}

	/**
	 * Fetches the available prepaid balance; the text is shown with a yuan sign, so "12.50"
	 * becomes "￥12.50".
	 */
	private void searchBalance() {
		VolleyRequest request=new VolleyRequest("https://api.shop.example/app-server/balance/searchBalance",
				null,
				new VolleyResponseListener<String>(mainAct, "balanceAmt",false) {

					@Override
					public void onSuccess(String balanceAmt) {
						// 可用预存款余额
						balance = balanceAmt;
						tv_balance.setText("￥" + balance);
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Chooses which identifier to send from the login type: "1" sends the card number, "2" the
	 * phone number, "3" the ID card. Any other value, including null, returns before a request is
	 * made and leaves the member views unchanged.
	 */
	private void searchMemberCard() {
		Map<String, String> params = new HashMap<>();
		String loginType = WumartmmsAplication.getInstance().getUserAccount()
				.getLoginType();
		params.put("loginType", loginType);
		// Putting the constant first keeps the comparison null-safe when loginType is missing.
		if ("1".equals(loginType)) {
			params.put("cardNo", WumartmmsAplication.getInstance()
					.getUserAccount().getCardNo());
		} else if ("2".equals(loginType)) {
			params.put("phoneNo", WumartmmsAplication.getInstance()
					.getUserAccount().getPhoneNo());
		} else if ("3".equals(loginType)) {
			params.put("idCard", WumartmmsAplication.getInstance()
					.getUserAccount().getIdCard());
		} else {
			return;
		}
		VolleyRequest request = new VolleyRequest("https://api.shop.example/app-server/customer/searchMemberCard", params,
				new VolleyResponseListener<UserAccount>(mainAct, null,false) {

					@Override
					public void onSuccess(UserAccount userAccount) {
						uAccount = userAccount;
						tv_phoneNo.setText(uAccount.getPhoneNo());
						// Integer.valueOf throws NumberFormatException on a non-numeric grade;
						// grade 2 shows the gold label, and every other number shows silver.
						tv_menberType.setText(Integer
								.valueOf(uAccount.getGrade()) == 2 ? "金卡会员"
								: "银卡会员");
						// 500 points is the gold threshold: with a balance of 320 the text reads
						// "还需180积分升级到金卡会员", and at 500 or more it is cleared to an empty string.
						tv_integralInfo
								.setText(Integer.valueOf(uAccount
										.getIntegralBalance()) >= 500 ? "" : "还需"
										+ (500 - Integer.valueOf(uAccount
												.getIntegralBalance()))
										+ "积分升级到金卡会员");
						tv_rebate.setText("￥" + uAccount.getRebateBalance());
						tv_integral.setText(uAccount.getIntegralBalance());
						tv_smallMoney.setText("￥" + uAccount.getWallet());
						// The bar receives the raw point total, and it is parsed again here with
						// the same NumberFormatException risk.
						pb_progressBar.setProgress(Integer
								.valueOf(uAccount.getIntegralBalance()));
						pb_progressBar.setText();
						// The barcode is regenerated from the card number on every successful
						// response, and the same number is shown formatted beneath it.
						initBarCode(uAccount.getCardNo());
						tv_menber_code
								.setText(StrUtils.forMat(uAccount.getCardNo()));
					}
				});
		WumartmmsAplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Renders the card number as an 800×215 barcode bitmap using the application context, then
	 * puts it in the barcode view.
	 */
	final void initBarCode(String cardId) {
		Bitmap bitmap = ScanCodeUtils.creatBarcode(mainAct.getApplicationContext(), cardId, 800, 215,
				false);
		imgv_barCode.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_eCard:
			// A null list means searchECard has not returned yet or has failed.
			if (ecardList == null || ecardList.size() < 1) {
				mainAct.notifyDialog("您还没有电子e卡，去买一张吧！");
			} else {
				startActivity(new Intent(mainAct, MyECardsAct.class).putExtra("ecardList", ecardList));
				BuriedPoint.mineEcard();
			}
			break;
		case R.id.btn_top_scrollview:
			// Jumps to the top and hides the button; onScroll shows it again once the scroll
			// offset passes 100.
			sv_mine.fullScroll(View.FOCUS_UP);
			btn_top.setVisibility(View.GONE);
			break;
		case R.id.ll_getCoupons:
		case R.id.ll_getCoupons2:
			startActivity(new Intent(mainAct, GetCouponsAct.class));
			BuriedPoint.mineCoupon();
			break;
		case R.id.ll_myCoupons:
			if (myCouponList == null || myCouponList.size() < 1) {
				mainAct.notifyDialog("您还没有优惠券，去抢一张吧！");
			} else {
				startActivity(new Intent(mainAct, MyCouponsAct.class).putExtra(
						"couponList", myCouponList));
				BuriedPoint.mineMyCoupon();
			}
			break;
		case R.id.btn_searchCodePay:
			// mtCards and balance are whatever the latest callbacks stored, so they are null if
			// those requests have not completed.
			startActivity(new Intent(mainAct, ScanCodePayAct.class).putExtra("mtCards", mtCards).putExtra("balance", balance));
			BuriedPoint.mineAccount();
			break;
		case R.id.ll_storeBanner_mine:
			startActivity(new Intent(mainAct, BannerDmallAct.class));
			BuriedPoint.minePoster();
			break;
		case R.id.ll_completePersonalInfo:
			startActivity(new Intent(mainAct, CompletePersonalInfoAct.class));
			BuriedPoint.mineDatum();
			break;
		case R.id.imgv_buyCard:
			startActivity(new Intent(mainAct, BuyECardAct.class));
			BuriedPoint.mineBuyEcard();
			break;
		case R.id.ll_loveDay:
			startActivity(new Intent(mainAct, CommonIntroduceAct.class).putExtra("what", 2));
			BuriedPoint.mineLoveDay();
			break;
		case R.id.ll_bankCard:
			MyBankCardAct.startMyBankCardAct(mainAct);
			break;
		case R.id.ll_balance:
			// Passes payment type 0 and the displayed balance text, which includes the "￥" prefix
			// once the balance has loaded.
			gotoPayment(0, tv_balance);
			BuriedPoint.mineBalance();
			break;
		case R.id.ll_mt:
			MtCardListAct.startMtCardListAct(mainAct);
			BuriedPoint.mineNtcard();
			break;
		case R.id.tv_menberType:
			// Reloads all six data requests when this id is clicked.
			loadBaseData();
			break;
			case R.id.tv_menberx:
				startActivity(new Intent(mainAct, CommonIntroduceAct.class).putExtra("what", 1));
				break;
		}
	}

	/**
	 * Opens the payment detail screen only when the given view's text is non-empty; otherwise the
	 * tap does nothing.
	 */
	private void gotoPayment(int paymentType, TextView textView) {
		if (StrUtils.isNotEmpty(textView.getText().toString())) {
			PaymentDetailAct.startPaymentDetailAct(mainAct, paymentType,
					textView.getText().toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page span opened in onResume, keyed by the same simple class name.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onRefresh() {
		// loadBaseData only queues the requests, so the spinner is cleared right away, before any
		// response updates the views.
		refreshLayout.setRefreshing(true);
		loadBaseData();
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// A stored login flag of 0 sends MainAct back to fragment index 0 and skips all loading.
		if (SPFHelper.getInt(mainAct, "isLogin") == 0) {
			mainAct.changeFragmentIndex(0);
		} else {
			// Shows locally held account data until the searchMemberCard response replaces it.
			uAccount = WumartmmsAplication.getInstance().getUserAccount();
			loadBaseData();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// The back-to-top button is visible only while the scroll offset exceeds 100; for example,
		// 150 shows it and 100 hides it.
		btn_top.setVisibility(scrollY > 100 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
