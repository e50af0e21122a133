/*
 * Shows one of several explanatory texts, chosen by the integer "what" extra. initData maps what
 * to a title and a type key, then httpGetStr asks the server for that key. The result is shown
 * either as plain text in the scroll view or as a page in the web view, and the other view is
 * hidden. Value 4 works differently: it reads a Coupons extra and fetches that coupon's detail
 * text by activity number.
 */
package com.callemex.wumartmms.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.DescBean;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.BannerWebView;

import java.util.HashMap;
import java.util.Map;

public class CommonIntroduceAct extends BaseActivity {
	/**
	 * Stays -1 when the extra is absent; that matches no branch and leaves type unset.
	 */
	private int what = -1;
	private String type;
	TextView tv_expression;
	BannerWebView webView;
	View scrollView;

	private void httpGetStr() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		HttpUtil.http(Url.GET_DESCI_NFO, map, new HttpCallBack<DescBean>(this) {
			@Override
			protected void onResult(DescBean descBean) {
				// A blank url and the literal text "null" both count as having no page, so the
				// content text is shown instead.
				if (StrUtils.isEmpty(descBean.getUrl()) || TextUtils
						.equals("null", descBean.getUrl())) {
					tv_expression.setText(descBean.getContent());
					webView.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				} else {
					webView.setLoadData(descBean.getUrl());
					webView.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void searchCouponDetail(Coupons coupons) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("activityNo", coupons.getActivityNo());
		HttpUtil.http(Url.SERACH_COUPON_DETAIL, map,
				new HttpCallBack<String>(this, "couponDetail") {
					@Override
					protected void onResult(String response) {
						// Only the text view is filled here; the scroll and web view visibility is
						// left as the layout defines it.
						tv_expression.setText(response);
					}
				});
	}

	@Override
	protected void initData() {
		what = getIntent().getIntExtra("what", -1);
		if (what == 1) {// 物美会员协议
			setTitleStr("物美会员协议");
			type = "userUgreement";
		} else if (what == 2) {// 物美爱你日
			setTitleStr("物美爱你日");
			type = "wumartDay";
		} else if (what == 3) {// 电子e卡使用规则
			setTitleStr("使用规则");
			type = "ecardUseRule";
		} else if (what == 4) {// 优惠券使用说明
			Coupons coupon = getIntent().getParcelableExtra("coupon");
			setTitleStr("优惠券使用说明");
			searchCouponDetail(coupon);
			// Returns early so the type-based request below is never sent for the coupon case.
			return;
		} else if (what == 5) {// 余额介绍
			setTitleStr("余额介绍");
			type = "balanceDesc";
		} else if (what == 6) {// 零钱介绍
			setTitleStr("零钱介绍");
			type = "walletDesc";
		} else if (what == 7) {// 积分介绍
			setTitleStr("积分介绍");
			type = "pointDesc";
		} else if (what == 8) {// 返利介绍
			setTitleStr("返利介绍");
			type = "rebateDesc";
		} else if (what == 9) {// 关于我们
			setTitleStr("关于我们");
			type = "aboutUs";
		}else if (what == 10) {// 摇一摇介绍
			setTitleStr("摇一摇介绍");
			type = "sharkDesc";
		}
		// Only values 1 to 3 and 5 to 10 assign type, so only those reach httpGetStr.
		if (StrUtils.isNotEmpty(type)) {
			httpGetStr();
		}
	}

	@Override
	protected void initViews() {
		tv_expression = $(R.id.tv_expression);
		scrollView = $(R.id.scrollView);
		webView = $(R.id.webView);
	}

	@Override
	protected int loadLayoutId() {
		return R.layout.activity_common_introduce;
	}
}
