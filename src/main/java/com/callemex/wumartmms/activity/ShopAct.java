/*
 * Shows shops near the device's location as a list and, on the second tab, as map markers. A
 * refresh starts the location client. A location fix fetches shops near those coordinates,
 * filtered by the search text, and fills the adapter, and the isChange flag marks the markers as
 * stale. Switching to the map tab redraws markers only when that flag is set, and each marker's
 * title is its adapter index, so a tap can open the matching shop dialog. A RESULT_OK from a
 * started activity switches back to the list, reloads it and asks the main screen to refresh.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.adapter.BaseHolder;
import com.callemex.wumartmms.adapter.LBaseAdapter;
import com.callemex.wumartmms.bean.NearShopList;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.widget.EmptyView;
import com.callemex.wumartmms.widget.SearchEditText;
import com.callemex.wumartmms.widget.ShopDialog;
import com.callemex.wumartmms.widget.segment.SegmentControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopAct extends BaseLoactionActivty implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Set from the last activity result; when true, returning to the list tab reloads the shops.
     */
    boolean setDefShop;
    /**
     * Marks the markers stale: set after each list load finishes and cleared when the markers are
     * redrawn.
     */
    boolean isChange;
    View shopLayL;//搜索条
    SearchEditText shopSearch;//搜索框
    BGARefreshLayout mRefreshLayout;
    LBaseAdapter<NearShopList> viewAdapter;
    private RecyclerView mDataRv;
    private SegmentControl shopSegmentControl;
    private EmptyView networkView;
    private EmptyView empty;
    private View doSearch;

    /**
     * The map is cleared and every shop gets a marker titled with its position, for example "3"
     * for the fourth item, which the marker click listener parses back into an index. The camera
     * is animated to each shop in turn at eight levels below the maximum zoom, so it comes to rest
     * on the last shop. With no shops the map is left empty.
     */
    final void showShopMarkers() {
        if (isChange) {
            isChange = false;
            mBaiduMap.clear();
            if (!viewAdapter.isEmpty()) {
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mapmarkers);
                float zoomLevel = mBaiduMap.getMaxZoomLevel() - 8;
                for (int i = 0; i < viewAdapter.getItemCount(); i++) {
                    LatLng point = new LatLng(viewAdapter.getItem(i).getLatitude(), viewAdapter.getItem(i).getLongitude());
                    //定义地图状态
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                    MarkerOptions markerOptions = new MarkerOptions().position(point).icon(markerIcon).title(String.valueOf(i));
                    mBaiduMap.addOverlay(markerOptions);
                }
            }
        }
    }


    /**
     * Registers mListener on a new location client and assigns mBaiduMap, which showShopMarkers
     * and the marker listener in setListener depend on.
     */
    private void initMap() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mListener);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
    }

    /**
     * Coordinates arrive as strings built in onLocationSuccess, and the current search text
     * travels with them, so a new search is just a refresh with different text in the box.
     */
    private void nearShoplist(String lng, String lat) {
        Map<String, Object> param = new HashMap<>();
        param.put("longitude", lng);
        param.put("latitude", lat);
        param.put("shopName", shopSearch.getText().toString());
        HttpUtil.http(Url.GET_NEAR_SHOPLIST, param, new HttpCallBack<List<NearShopList>>(this, "shopList", false) {
            @Override
            public void onFinish() {
                // Runs after success or failure: stops the refresh spinner, calls showEmptyView on
                // the adapter and flags the markers for a redraw.
                super.onFinish();
                mRefreshLayout.endRefreshing();
                viewAdapter.showEmptyView();
                isChange = true;
            }

            @Override
            protected void onResult(List<NearShopList> shopList) {
                viewAdapter.addItems(shopList, true);
            }
        });
    }

    public static void startShopAct(BaseActivity baseActivty) {
        baseActivty.startActivity(new Intent(baseActivty, ShopAct.class));
    }

    @Override
    protected void initData() {
        // A tap on an item opens the shop dialog for that shop; the favourite view is visible only
        // when the shop reports defShop().
        viewAdapter = new LBaseAdapter<NearShopList>(R.layout.item_shop) {
            @Override
            public void onBind(BaseHolder holder, final int position, final NearShopList merchant) {
                holder.setText(R.id.tv_mch_title, merchant.getShopName())
                        .setText(R.id.tv_mch_distance, merchant.getAddress())
                        .setVisible(R.id.tv_mch_fav, merchant.defShop() ? View.VISIBLE : View.INVISIBLE);

                // Distances above 1 are shown in km as they are; 1 or less is multiplied by 1000
                // and shown in m, so 2.5 reads as km and 0.35 becomes 350 m.
                if (merchant.getDistance() > 1)
                    holder.setText(R.id.tv_mch_address, String.format("距离：%s km", merchant.getDistance()));
                else
                    holder.setText(R.id.tv_mch_address, String.format("距离：%s m", merchant.getDistance() * 1000));
            }

            @Override
            protected void onItemClick(final NearShopList entity) {
                ShopDialog.startShopDialog(getBaseActivty(), entity);
            }
        };
        empty.setMessageStr("未找到门店");
        viewAdapter.setEmptyView(empty);
        viewAdapter.setNetworkView(networkView);
        mRefreshLayout.setRefreshViewHolder(CommonUtils.getBGARefreshViewHolder(mDataRv, false));
        mDataRv.setAdapter(viewAdapter);
        initMap();
    }

    @Override
    protected void initViews() {
        shopLayL = $(R.id.layout_shopedittext);
        shopSearch = $(R.id.shop_search);
        mRefreshLayout = $(R.id.mRefreshLayout);
        mDataRv = $(R.id.mDataRv);
        mMapView = $(R.id.mapview);
        empty = $(R.id.empty);
        networkView = $(R.id.network_view);
        doSearch = $(R.id.do_search);
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK clears the flag, so only a successful return
        // triggers the reload and the broadcast.
        setDefShop = resultCode == RESULT_OK;
        if (setDefShop) {
            // Index 1 is the map tab; the list tab and its search bar are shown again before
            // reloading.
            if (shopSegmentControl.getmCurrentIndex() == 1) {
                shopSegmentControl.setSelectedIndex(0);
                shopLayL.setVisibility(View.VISIBLE);
            }
            processLogic();
            sendBroadcast(new Intent(MESSAGE_SET_MAIN_REFRESH_ACTION));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list only ever refreshes as a whole.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        CommonUtils.hiddenKeyBoard(shopSearch);
        // The refresh ends through onLocationSuccess, whose request callback stops the spinner, or
        // through onLocationFail.
        mLocClient.start();
    }

    @Override
    protected void onClick(View v, int vId) {
        // Only the search button is registered here in setListener; the reload re-reads the search
        // text in nearShoplist.
        shopSearch.clearFocus();
        CommonUtils.hiddenKeyBoard(v);
        processLogic();
    }

    @Override
    protected void onCreateCustomToolBar(Toolbar toolbar) {
        View view = getLayoutInflater().inflate(R.layout.toolbar_middle, toolbar);
        shopSegmentControl = view.findViewById(R.id.shopSegmentControl);
        shopSegmentControl.setText("列表", "地图");
    }

    @Override
    protected void onLocationFail() {
        // Without a location fix no request is made, so the spinner is stopped here instead of in
        // the request callback.
        mRefreshLayout.endRefreshing();
        viewAdapter.showEmptyView();
    }

    @Override
    protected void onLocationSuccess(BDLocation location) {
        nearShoplist(location.getLongitude() + "", location.getLatitude() + "");
    }

    @Override
    protected void processLogic() {
        // Starting the refresh from code leads to onBGARefreshLayoutBeginRefreshing, so every
        // reload goes through a new location fix first.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        shopSegmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                CommonUtils.hiddenKeyBoard(shopSearch);
                // Index 1 is the map: the search bar is hidden and markers are drawn; index 0
                // reloads only when setDefShop is set.
                shopLayL.setVisibility(1 == index ? View.GONE : View.VISIBLE);
                if (1 == index)
                    showShopMarkers();
                else if (setDefShop)
                    processLogic();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The title set in showShopMarkers is parsed back into the adapter position of the
                // tapped shop.
                ShopDialog.startShopDialog(getBaseActivty(), viewAdapter.getItem(Integer.valueOf(marker.getTitle())));
                return false;
            }
        });
        doSearch.setOnClickListener(this);
    }
}
