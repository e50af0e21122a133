/*
 * Shows one shop's name, phone, address and map position, all read from the NearShopList
 * Parcelable that startShopInfoAct puts in the intent. initData fills the text views, places the
 * map's location indicator and a marker at the shop's coordinates, zooms in there and enables the
 * traffic layer. The MapView is given the activity's pause, resume and destroy events.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.NearShopList;

public class ShopInfoAct extends BaseTitleActivity{
	/**
	 * Extra key for the Parcelable NearShopList; startShopInfoAct writes it and initData reads it.
	 */
	public static final String NEAR_SHOP_LIST =  "nearShopList";
	private TextView phone;
	private TextView address;

	/**
	 * Taken from mMapView in initData and used for all map settings there.
	 */
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	private double latitude, longitude;
	
	public static void startShopInfoAct(BaseActivity activity, NearShopList nearShopList) {
		activity.startActivity(new Intent(activity, ShopInfoAct.class)
				.putExtra(NEAR_SHOP_LIST, nearShopList));
	}

	@Override
	protected void findAllViewById() {
		mMapView = findViewById(R.id.map_view);

		phone = findViewById(R.id.tv_phone);
		address = findViewById(R.id.tv_address);
		
	}

	@Override
	protected void initData() {
		mBaiduMap = mMapView.getMap();
		
		NearShopList nearShopList = getIntent().getParcelableExtra(NEAR_SHOP_LIST);
		// Without the extra, the text views and the map are left at their layout defaults.
		if(nearShopList != null){
			title.setText(nearShopList.getShopName());
			phone.setText(nearShopList.getTelephone());
			address.setText(nearShopList.getAddress());
			latitude = nearShopList.getLatitude();
			longitude = nearShopList.getLongitude();
			
			// The location indicator is placed at the shop's coordinates, not the device's, with
			// fixed accuracy 100 and direction 90.
			mBaiduMap.setMyLocationEnabled(true);
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100)
					// 方向信息，顺时针0-360
					.direction(90).latitude(latitude).longitude(longitude).build();
			// The camera zooms to six levels in from the map's maximum; if the maximum were 21,
			// the map would animate to level 15.
			float zoom = mBaiduMap.getMaxZoomLevel();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationEnabled(true);

			MapStatusUpdate initMapLatng = MapStatusUpdateFactory
					.newLatLngZoom(new LatLng(latitude, longitude), zoom - 6);
			mBaiduMap.animateMapStatus(initMapLatng);
			// 普通地图
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			mBaiduMap.setTrafficEnabled(true);
			LatLng point = new LatLng(latitude, longitude);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_loction_default);
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);  
		}
	}

	@Override
	protected int loadLayoutId() {
		setContentView(R.layout.act_mapinfo);
		return R.layout.act_mapinfo;
	}
	@Override
	protected void onDestroy() {
		try {
			if (mMapView != null) {
				// Location display is turned off before the view is destroyed, and the field is
				// then cleared so the view is not used again.
				mBaiduMap.setMyLocationEnabled(false);
				mMapView.onDestroy();
			}
			mMapView = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// MapView is given the activity's pause and resume so it can pause and resume its
		// rendering with the screen.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
}
