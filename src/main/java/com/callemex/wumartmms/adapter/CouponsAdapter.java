/*
 * Lists coupons with a status image, a validity period, a title and a colored background, in one
 * of two modes chosen at construction. In claim mode, a tap checks the coupon's stored status; if
 * it is neither 3 nor 1, the adapter posts the activity number to the server and updates the
 * status and image from the reply. In view mode (notRob), the background turns grey for coupons
 * whose status is non-zero, and a tap opens a detail screen with the coupon.
 */
package com.callemex.wumartmms.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.activity.CommonIntroduceAct;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.ReturnInfo;
import com.callemex.wumartmms.network.HttpCallBack;
import com.callemex.wumartmms.network.HttpUtil;
import com.callemex.wumartmms.utils.SPFHelper;

import java.util.HashMap;
import java.util.Map;

public class CouponsAdapter extends LBaseAdapter<Coupons> {

    BaseActivity baseActivity;
    /**
     * When true, rows are only for viewing: taps open the detail screen instead of claiming.
     */
    boolean notRob;

    public CouponsAdapter(BaseActivity baseActivity) {
        this(baseActivity, false);
    }
    public CouponsAdapter(BaseActivity baseActivity, boolean notRob) {
        super(R.layout.coupons_item_act);
        this.baseActivity = baseActivity;
        this.notRob = notRob;
    }

    /**
     * 领取电子券
     */
    protected void applyCoupon(final int position, final BaseHolder holder) {
        // Reads mDatas at call time. The reply writes the new status into the same list entry, so
        // a later tap and a rebind both see it.
        Map<String, Object> params = new HashMap<>();
        params.put("activityNo", mDatas.get(position).getActivityNo());
        HttpUtil.http(Url.APPLY_COUPON, params, new HttpCallBack<ReturnInfo>(baseActivity) {
            @Override
            protected void onResult(ReturnInfo info) {
                if ("200".equals(info.getCode())) {
                    // A 200 reply whose message mentions being sold out sets the coupon's status
                    // to 1, which the tap handler then answers without a request. Any other 200
                    // reply only shows its message.
                    if (info.getMsg().contains("抢光")) {
                        mDatas.get(position).setStatus(1);
                        holder.setImageLevel(R.id.imgv_coupons_status, 1);
                        baseActivity.showToast("已被抢光啦！");
                    } else {
                        baseActivity.showToast(info.getMsg());
                    }
                } else {
                    mDatas.get(position).setStatus(3);
                    holder.setImageLevel(R.id.imgv_coupons_status, 3);
                    baseActivity.showToast("领取成功！");
                }
            }
        });
    }


    @Override
    public void onBind(final BaseHolder holder, final int position, final Coupons coupons) {
        ImageView imgv_coupons_status = holder.getView(R.id.imgv_coupons_status);
        if(notRob){
            imgv_coupons_status.setImageResource(R.mipmap.btn_look);
        }
        // The level is applied after the resource swap, so the view-mode image also follows the
        // status value.
        imgv_coupons_status.setImageLevel(coupons.getStatus());
        holder.setText(R.id.tv_coupons_price, "有效期：" + coupons.getStartTime() + " — " + coupons.getEndTime())
              .setText(R.id.tv_coupons_title, coupons.getTitle());
        //绑定背景
        LinearLayout ll_coupons_bg = holder.getView(R.id.ll_coupons_bg);
        if(notRob && coupons.getStatus()!=0){
            ll_coupons_bg.setBackgroundResource(R.drawable.bg_coupons_loss);
        }else{
            // Colors cycle every four rows, e.g. position 5 gives 5 % 4 = 1, which is red.
            // Positions are non-negative, so default is only a fallback.
            switch (position % 4) {
                case 0:
                   ll_coupons_bg.setBackgroundResource(R.drawable.bg_blue_coupons);
                    break;
                case 1:
                   ll_coupons_bg.setBackgroundResource(R.drawable.bg_red_coupons);
                    break;
                case 2:
                   ll_coupons_bg.setBackgroundResource(R.drawable.bg_green_coupons);
                    break;
                case 3:
                   ll_coupons_bg.setBackgroundResource(R.drawable.bg_yellow_coupons);
                    break;
                default:
                   ll_coupons_bg.setBackgroundResource(R.drawable.bg_blue_coupons);
            }
        }

        // A new listener is set on every bind, so a recycled row always carries the position and
        // holder of its current item. The status is read from mDatas at tap time rather than from
        // the captured coupons.
        ll_coupons_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!notRob) {
                    if (mDatas.get(position).getStatus() == 3) {
                        baseActivity.showToast("您已经领取过了！");
                    } else if (mDatas.get(position).getStatus() == 1) {
                        baseActivity.showToast("已被抢光啦！");
                    } else {
                        applyCoupon(position, holder);
                    }
                }else{
                    // The cast requires Coupons to be Parcelable, or the tap throws
                    // ClassCastException; what = 4 is passed along to CommonIntroduceAct.
                    SPFHelper.putBoolean(baseActivity, "Coupons_TWO", true);
                    baseActivity.startActivity(new Intent(baseActivity, CommonIntroduceAct.class).
                            putExtra("coupon", (android.os.Parcelable) mDatas.get(position)).
                            putExtra("what", 4));
                }
            }
        });

    }
}
