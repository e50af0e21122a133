/*
 * Displays one shop passed in the launch intent: its name, phone and address, plus a Baidu map
 * with gestures and controls off, centred on the shop with a titled marker bubble. The button that
 * makes it the user's default shop is hidden when it already is the default. Pressing the button
 * posts the shop id; on success the screen returns RESULT_OK and closes. The shop id goes from
 * initData to that request as the phone view's tag. The map view's lifecycle is forwarded from
 * onResume, onPause and onDestroy.
 */
package com.callemex.wumartmms.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.bean.NearShopList;
import com.callemex.wumartmms.listener.WidgetInterface;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换门店，查看门店详情
 */
public class ShopDialog extends Activity implements View.OnClickListener, WidgetInterface {
	//附近商户参数传递
	public static final String NEAR_SHOP_LIST = "nearShopList";
	private LinearLayout mapLay;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	protected LoadingDialog loadingDialog;

	private TextView name, phone, address;
	private Button btn_set;
	private ImageView shopColse;

	/**
	 * 坐标
	 */
	private double latitude;
	private double longitude;

	/**
	 * 修改当前用户的默认店铺
	 */
	private void httpUpdateShop() {
		Map<String, Object> map = new HashMap<>();
		// The shop id was stored as the phone TextView's tag in initData and is read back here for
		// the request.
		map.put("shopId", phone.getTag());

		HttpUtil.http(Url.UPDATE_DEFAULT_SHOP,
				map, new HttpCallBack<Void>(this) {
					@Override
					protected void onResultWithNull(Void bean) {
						ToastUtil.textToast(ShopDialog.this, "设置默认门店成功!");
						// Tells the launcher, which started this screen with request code 0, that
						// the default shop changed.
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
	}


	private void showLocation(Marker marker) {
		double lat = marker.getPosition().latitude;
		double lng = marker.getPosition().longitude;
		//创建InfoWindow展示的view
		TextView textView = new TextView(this);
		textView.setBackgroundResource(R.drawable.maker);
		//定义用于显示该InfoWindow的坐标点
		LatLng latLng = new LatLng(lat + 0.0068, lng + 0.00069);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(5, 5, 5, 5);

		textView.setText(marker.getTitle());
		InfoWindow mInfoWindow = new InfoWindow(textView, latLng, 1);
		//使InfoWindow生效
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 外界启动
	 *
	 * @param activity 启动本页面的界面
	 * @param bean     要展示的门店
	 */
	public static void startShopDialog(BaseActivity activity, NearShopList bean) {
		// The caller's onActivityResult gets RESULT_OK only after a successful default-shop
		// update.
		activity.startActivityForResult(new Intent(activity, ShopDialog.class)
				.putExtra(NEAR_SHOP_LIST, bean), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_dialog);
		findAllViewById();
		initData();
	}

	protected void findAllViewById() {
		mapLay = findViewById(R.id.mapLay);
		name = findViewById(R.id.shopName);
		phone = findViewById(R.id.shopPhone);
		address = findViewById(R.id.shopAdress);

		btn_set = findViewById(R.id.btn_set);
		shopColse = findViewById(R.id.shopColse);

		shopColse.setOnClickListener(this);
		btn_set.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Any exception from map teardown is swallowed, so the request cancel and super.onDestroy
		// below still run.
		try {
			if (mMapView != null) {
				mBaiduMap.setMyLocationEnabled(false);
				mMapView.onDestroy();
			}
			mMapView = null;
		} catch (Exception e) {
		}

		// Cancels outstanding OkHttpUtils requests registered under this activity as their tag, so
		// their callbacks do not reach a destroyed screen.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// mMapView is null until initData builds it and again after onDestroy, so the lifecycle
		// calls are guarded.
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	protected void initData() {
		Intent intent = getIntent();
		NearShopList shop = intent.getParcelableExtra(NEAR_SHOP_LIST);
		if (shop == null) {
			// Without a shop there is nothing to show, so the screen closes before building the
			// map or filling the views.
			finish();
			return;
		}

		btn_set.setVisibility(shop.defShop() ? View.GONE : View.VISIBLE);

		// 配置以禁用所有手势
		BaiduMapOptions opt = new BaiduMapOptions();
		opt.compassEnabled(false);
		opt.zoomControlsEnabled(false);
		opt.scaleControlEnabled(false);
		opt.scrollGesturesEnabled(false);
		// The map view is built in code with these options and then added to mapLay, not inflated
		// from the layout.
		mMapView = new MapView(this, opt);
		mBaiduMap = mMapView.getMap();
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setAllGesturesEnabled(false);
		mUiSettings.setZoomGesturesEnabled(false);

		mapLay.addView(mMapView);
		mMapView.showZoomControls(false);

		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

		phone.setTag(shop.getShopId());
		name.setText(shop.getShopName());

		phone.setText(shop.getTelephone());

		address.setText(shop.getAddress());

		latitude = shop.getLatitude();
		longitude = shop.getLongitude();

		MyLocationData locdata = new MyLocationData.Builder()
				.latitude(latitude).longitude(longitude).build();

		float max = mBaiduMap.getMaxZoomLevel();

		// The shop's coordinates are set as the location data, so the location layer enabled next
		// draws at the shop, not at the device.
		mBaiduMap.setMyLocationData(locdata);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Zoom is six levels below the map's maximum; if the maximum were 21, the camera would
		// zoom to 15.
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(latitude, longitude), max - 6);

		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setTrafficEnabled(true);

		LatLng ll = new LatLng(latitude, longitude);
		// 构建marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.dwxx);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap)
				.draggable(false).title(shop.getShopName());

		// 在地图上添加Marker，并显示
		Marker mMarker = (Marker) (mBaiduMap.addOverlay(option));
		// Shows the title bubble straight away instead of waiting for a marker tap.
		showLocation(mMarker);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_set://设置默认用户店铺
				httpUpdateShop();
				break;
			case R.id.shopColse://关闭弹窗
				finish();
				break;
		}
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.textToast(this, msg);
	}

	@Override
	public void showLoadingView() {
		// Created on first use and reused by later calls.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	@Override
	public void hideLoadingView() {
		loadingDialog.dismiss();
	}

	@Override
	public void notifyDialog(String msg) {
	}

	@Override
	public Activity getBaseActivty() {
		return this;
	}
}
