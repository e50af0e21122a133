/*
 * Coupon screen that shows a banner image above a list of coupons. super.onCreate runs initViews,
 * which binds the views. onCreate then requests the banner and takes the coupon list from the
 * "couponList" intent extra, asking the server only when that extra is empty. The adapter is built
 * from whatever list is present, and a later server reply replaces its contents through
 * setInfoList. The class extends BaseActivity directly, so it wires its own back button.
 */
package com.callemex.wumartmms.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.GetCouponsAdapter;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.ArrayUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GetCouponsAct extends BaseActivity {

    private ListView lv_coupons;
    private Button btn_back;
    /**
     * Holds the list shown on screen. searchCouponList refreshes this adapter instead of creating
     * a new one.
     */
    GetCouponsAdapter getCouponsAdapter;							//优惠卷适配
    NetworkImageView imgv_getCoupon;								//优惠卷图片
    ArrayList<Coupons> couponList;							//优惠卷列表

    @Override
    protected int loadLayoutId() {
        notShowToolbar = true;// the layout has its own title bar
        return R.layout.act_getcoupons;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volley delivers the banner reply later on the main thread, by which time initViews has
        // bound the banner view.
        getBannerCoupon();
        couponList = (ArrayList<Coupons>) getIntent().getSerializableExtra("couponList");
        // A non-empty list passed by the caller is shown as it is, with no list request.
        if (ArrayUtil.isEmpty(couponList)) {
            searchCouponList();
        }
        // Built even while the list is still empty, so the view has an adapter that the server
        // reply can refresh.
        getCouponsAdapter = new GetCouponsAdapter(GetCouponsAct.this,couponList);
        lv_coupons.setAdapter(getCouponsAdapter);
    }
    protected void initViews() {
        imgv_getCoupon = findViewById(R.id.imgv_getCoupon);
        // The same default image covers both the loading state and a failed load.
        imgv_getCoupon.setDefaultImageResId(R.drawable.default_banner);
        imgv_getCoupon.setErrorImageResId(R.drawable.default_banner);

        btn_back = findViewById(R.id.btn_titlebar_left);
        // Needed because this class does not get BaseTitleActivity's shared back handling.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_coupons = findViewById(R.id.lv_coupons);
        lv_coupons.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    /**
     * 请求banner图
     */
    private void getBannerCoupon() {
        // POST with no body. The reply's returnInfo.code must be "100" for the banner_3x URL to
        // load; any other code shows returnInfo.msg in a dialog.
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, Url.GET_BANNER_COUPON, (JSONObject) null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject result) {
                                if (result != null && !"".equals(result.toString())) {
                                    try {
                                        if ("100".equals(result.getJSONObject("returnInfo").getString("code"))) {
                                            imgv_getCoupon.setImageUrl(result.getString("banner_3x"),
                                                    new ImageLoader(WumartmmsAplication.getInstance()
                                                            .getRequestQueue(), new ImageLoader.ImageCache() {
                                                        @Override
                                                        public Bitmap getBitmap(String url) {
                                                            return null;
                                                        }

                                                        @Override
                                                        public void putBitmap(String url, Bitmap bitmap) {

                                                        }
                                                    }));
                                        } else {
                                            notifyDialog(result.getJSONObject("returnInfo").getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        // A reply missing returnInfo, its code or banner_3x only
                                        // prints the stack trace, and nothing is shown to the
                                        // user.
                                        e.printStackTrace();
                                    }
                                } else {
                                    showToast("抱歉，服务器返回错误");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including timeouts and error status codes, shows
                        // this network message.
                        notifyDialog("网络故障，请检查后重新获取数据！");
                    }
                });
        // Tagged "getBannerMy" when queued; the list request below is queued without a tag.
        WumartmmsAplication.getInstance().addToRequestQueue(jsonRequest, "getBannerMy");
    }


    /**
     * 获取优惠券列表
     */
    private void searchCouponList() {
        VolleyRequest jsonRequest =
                new VolleyRequest(Url.SEARCH_COUPON_LIST,
                        null, new VolleyResponseListener<ArrayList<Coupons>>(GetCouponsAct.this, "couponList", false) {
                    @Override
                    public void onSuccess(ArrayList<Coupons> result) {
                        // The field takes the reply even when it is empty, but only a non-empty
                        // reply reaches the adapter. Otherwise the previous contents stay and a
                        // toast reports that there are no coupons to grab.
                        couponList = result;
                        if (ArrayUtil.isNotEmpty(couponList)) {
                            getCouponsAdapter.setInfoList(couponList);
                            getCouponsAdapter.notifyDataSetChanged();
                        } else {
                            GetCouponsAct.this.showToast("没有可抢的优惠券！");
                        }
                    }
                });
        WumartmmsAplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * These lifecycle overrides only call the superclass, so BaseActivity's behavior is unchanged.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
