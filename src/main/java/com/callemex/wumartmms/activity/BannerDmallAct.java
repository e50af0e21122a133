/*
 * Shows a banner web page in a BannerWebView, loading the URL passed in the intent or, when none
 * is passed, one fetched from the server. Clicks first step back through the web history and fall
 * through to the normal click handling only when there is no page to go back to.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.view.View;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.StrUtils;
import com.callemex.wumartmms.widget.BannerWebView;

public class BannerDmallAct extends BaseActivity {
	public static final String WEB_TAG_URL = "WEB_TAG_URL";
	BannerWebView bannerWebView;

	private void httpGetBannerDmallUrl() {
		// The "url" argument is handed to the callback together with the expected String type, and
		// the string it delivers is loaded as the page.
		HttpUtil.http(Url.GET_BANNER_DMALL_URL, new HttpCallBack<String>(this, "url") {
			@Override
			protected void onResult(String result) {
				bannerWebView.setLoadUrl(result);
			}
		});
	}

	public static void startBannerDmallAct(BaseActivity activity, String url) {
		activity.startActivity(new Intent(activity, BannerDmallAct.class).putExtra(WEB_TAG_URL, url));
	}

	@Override
	protected int loadLayoutId() {
		return R.layout.a_view_dmall;
	}

	@Override
	protected void initViews() {
		bannerWebView = $(R.id.banner_web);

	}

	@Override
	protected void initData() {
		bannerWebView.setTitleView(title);
	}

	@Override
	protected void processLogic() {
		String url = getIntent().getStringExtra(WEB_TAG_URL);
		// An empty or missing extra sends the screen to the server for the address instead of
		// loading nothing.
		if (StrUtils.isEmpty(url)) {
			httpGetBannerDmallUrl();
		} else {
			bannerWebView.setLoadUrl(url);
		}
	}

	@Override
	public void onClick(View view) {
		if (bannerWebView.canGoBack()) {
			bannerWebView.goBack();
		} else {
			super.onClick(view);
		}
	}
	
	
}
