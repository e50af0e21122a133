/*
 * Finds coupons near the user when the phone is shaken, shows them in a pager and lets the user
 * claim the one on screen. A shake vibrates the phone, opens a progress dialog and starts the
 * location client; a location fix fills `param` with longitude and latitude and requests the
 * coupon list. A non-empty list swaps the shake image for the coupon panel, and `overShake`
 * records that swap so that back returns to the shake image rather than closing the screen.
 * Claiming sends the current coupon's `activityNo` and marks it claimed. Shake detection runs from
 * onResume until onStop, which also stops the location client.
 */
package com.callemex.wumartmms.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.LBasePagerAdapter;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.listener.BaiLocationListener;
import com.callemex.wumartmms.listener.ShakeListener;
import com.callemex.wumartmms.listener.ShakeListener.OnShakeListener;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.ArrayUtil;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ShakeAct extends BaseTitleActivity implements OnShakeListener {

	private Vibrator mVibrator;
	LocationClient mLocClient;

	View shakePagerLl;
	TextView shakeTitle;
	ViewPager shakePager;
	View shakeLeftBtn;
	View shakeRightBtn;
	Button shakePull;
	private View shakeRuleBtn;
	View shakeImageLl;

	Animation inAni;
	Animation outAni;

	/**
	 * True while the coupon panel is shown in place of the shake image; set by the first non-empty
	 * list result and cleared by goBackAni.
	 */
	boolean overShake;

	ShakeListener shakeListener;
	LBasePagerAdapter<Coupons> pagerAdapter;

	/**
	 * One map shared by the list and claim requests; initParamMap empties it first, so each
	 * request sends only the keys put after that call.
	 */
	Map<String, Object> param;

	/**
	 * Turns a location fix into a coupon-list request; on failure it closes the dialog opened by
	 * onShake and explains why.
	 */
	private BDLocationListener mListener = new BaiLocationListener() {

		@Override
		protected void locationFinsh() {
			// Stops the client once the fix is done, so each shake's start() produces one lookup.
			mLocClient.stop();
		}

		@Override
		protected void locationFail() {
			stopProgressDialog();
			showToast("获取位置信息失败！请检查网络情况或者是否开始位置信息服务！");
			
		}

		@Override
		protected void locationSuccess(BDLocation location) {
			initParamMap();
			param.put("longitude", location.getLongitude());
			param.put("latitude", location.getLatitude());
			httpGetShakeList();
		}
	};

	@Override
	protected void findAllViewById() {

		shakePagerLl = findViewById(R.id.shake_pager_ll);

		shakeImageLl = findViewById(R.id.shake_image_ll);
		shakeTitle = findViewById(R.id.shake_title);
		shakePager = findViewById(R.id.shake_pager);
		shakeLeftBtn = findViewById(R.id.shake_left_btn);
		shakeRightBtn = findViewById(R.id.shake_right_btn);

		shakeRuleBtn = findViewById(R.id.shake_rule);

		shakePull = findViewById(R.id.shake_pull);
	}

	@Override
	protected void initData() {
		// 初始化
		title.setText("摇好券");
		// Vibrator used by onShake to confirm a detected shake.
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		shakeListener = new ShakeListener(this);
		mLocClient = new LocationClient(this);

		// Both animations keep their end state (fill after), so a panel stays hidden or shown
		// after the animation runs; the list result and goBackAni play them on opposite panels to
		// swap the two views.
		inAni = AnimationUtils.loadAnimation(this, R.anim.shake_left_goout);
		inAni.setFillAfter(true);
		outAni = AnimationUtils.loadAnimation(this, R.anim.shake_right_comein);
		outAni.setFillAfter(true);

		// Each page shows only the coupon title; claim state is shown on the shared button, not on
		// the page.
		pagerAdapter = new LBasePagerAdapter<Coupons>() {

			@Override
			public View newView(Coupons coupons) {
				View view = View.inflate(ShakeAct.this,
						R.layout.shake_pager_item, null);
				TextView textView = view.findViewById(R.id.shake_pager_item_name);
				textView.setText(coupons.getTitle());
				return view;
			}
		};

		shakePager.setAdapter(pagerAdapter);

	}

	@Override
	protected int loadLayoutId() {
		return R.layout.act_shake;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_left:
			// 返回
			goBack();
			break;
		case R.id.shake_left_btn:
			// 上一个
			shakePager.setCurrentItem(shakePager.getCurrentItem() - 1);
			break;
		case R.id.shake_right_btn:
			// 下一个
			shakePager.setCurrentItem(shakePager.getCurrentItem() + 1);
			break;
		case R.id.shake_pull:
			// 拉取优惠券
			applyCoupon();
			break;
		case R.id.shake_rule:
			// 优惠券使用规则
			startActivity(new Intent(this, CommonIntroduceAct.class).putExtra(
					"what", 10));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// 返回
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			handled = true;
		} else {
			 handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		if (shakeListener != null) {
			// Shake detection resumes with the screen and is stopped again in onStop.
			shakeListener.start();
		}
		super.onResume();
	}

	@Override
	public void onShake() {
		startProgressDialog();
		// Vibrates for 500 ms; the coupon list is requested only once mListener receives a
		// location.
		mVibrator.vibrate(500);
		mLocClient.start();
		
	}

	@Override
	protected void onStop() {
		if (shakeListener != null) {
			shakeListener.stop();
		}
		if (mLocClient != null) {
			// Stopping here keeps a late location fix from sending a request while the screen is
			// not visible.
			mLocClient.stop();
		}
		super.onStop();
	}

	@Override
	protected void setListener() {

		mLocClient.registerLocationListener(mListener);

		shakeListener.setOnShakeListener(this);
		shakeLeftBtn.setOnClickListener(this);
		shakeRightBtn.setOnClickListener(this);
		shakeRuleBtn.setOnClickListener(this);
		shakePull.setOnClickListener(this);

		shakePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Counter, arrows and claim button are refreshed on each scroll callback; with 3
				// coupons at position 1 the title reads "2/3" and both arrows show, while at
				// position 2 the right arrow is hidden.
				shakeTitle.setText(String.format("%d/%d", position + 1,
						pagerAdapter.getCount()));

				shakeLeftBtn.setVisibility(position == 0 ? View.GONE
						: View.VISIBLE);
				shakeRightBtn
						.setVisibility(position != pagerAdapter.getCount() - 1 ? View.VISIBLE
								: View.GONE);

				Coupons coupons = pagerAdapter.getItem(position);
				if (coupons != null) {
					// Only status 0 can be claimed; any other status disables the button and
					// labels it as claimed.
					shakePull.setEnabled(coupons.getStatus() == 0);
					shakePull.setText(coupons.getStatus() == 0 ? "领取" : "已领取");
					shakePull
							.setBackgroundResource(coupons.getStatus() == 0 ? R.drawable.shake_btn_selector
									: R.drawable.shake_btn_p);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void goBack() {

		// With the coupon panel shown, back animates to the shake image; otherwise it closes the
		// screen.
		if (overShake) {
			goBackAni();
		} else {
			
			finish();
		}

	}

	private void goBackAni() {
		overShake = false;
		shakeImageLl.startAnimation(inAni);
		shakePagerLl.startAnimation(outAni);
		title.setText("摇好券");
	}

	final void httpGetShakeList() {

		VolleyRequest volleyRequest = new VolleyRequest(
				Url.SHAKE_LIST
				, param,
				new VolleyResponseListener<List<Coupons>>(this, "couponList",
						false) {

					@Override
					public void onSuccess(final List<Coupons> coupons) {
						// An empty or null list clears the pager, leaving nothing to claim, and opens
						// GetCouponsAct.
						if (ArrayUtil.isEmpty(coupons)) {
							pagerAdapter.clearData();
							shakePull.setEnabled(false);
							ShakeAct.this.showToast("优惠券已领光！");
							startActivity(new Intent(ShakeAct.this,
									GetCouponsAct.class));
						} else {
							// Animates only on the first non-empty result; later shakes while the
							// panel is shown just rebind the data.
							if (!overShake) {
								shakeImageLl.startAnimation(outAni);
								shakePagerLl.startAnimation(inAni);
								overShake = true;
							}

							title.setText("我的优惠券");
							pagerAdapter.bindData(coupons);
							// Starts each new result on the first coupon.
							shakePager.setCurrentItem(0);

						}
					}

					@Override
					public void onFinsh() {
						// Runs after each list request, re-arming shake detection while the screen is
						// started (onResume re-arms it otherwise) and closing the dialog from onShake.
						if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
							shakeListener.start();
						}
						stopProgressDialog();
					}
				});

		WumartmmsAplication.getInstance().addToRequestQueue(volleyRequest);

	}

	final void initParamMap() {
		// Created lazily with room for two keys, the most either request puts.
		if (param == null) {
			param = new HashMap<String, Object>(2);
		}
		param.clear();
	}

	private final boolean isOPen() {
		// GPS 或网络定位是否已开启
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	public static void startShakeAct(BaseActivity baseActivity) {
		baseActivity.startActivity(new Intent(baseActivity, ShakeAct.class));
	}

	/**
	 * 申请优惠券
	 */
	protected void applyCoupon() {

		initParamMap();
		// The claim targets the coupon on the current page.
		final Coupons coupons = pagerAdapter.getItem(shakePager
				.getCurrentItem());

		param.put("activityNo", coupons.getActivityNo());
		WumartmmsAplication.getInstance().addToRequestQueue(
				new VolleyRequest(Url.APPLY_COUPON
						, param,
						new VolleyResponseListener<Void>(this) {

							@Override
							protected void onSuccessWithNull(Void t) {
								shakePull.setEnabled(false);
								// Status 2 makes the page listener show this coupon as claimed
								// when the user swipes back to it.
								coupons.setStatus(2);
								shakePull.setText("已领取");
								shakePull.setBackgroundResource(R.drawable.shake_btn_p);
								pagerAdapter.notifyDataSetChanged();
								ShakeAct.this.showToast("恭喜您,抢券成功！");
								startActivity(new Intent(ShakeAct.this,
										MyCouponsAct.class));

							}
						}));

	}

}
