/*
 * Shows claimable coupons in a list and claims one over the network when its row is tapped.
 * getView binds each row from its coupon's status through a holder cached in the row's tag, and
 * attaches a click handler that checks the login flag and the status before calling applyCoupon.
 * On a reply, applyCoupon either only shows the server's message or changes the coupon's status
 * and calls notifyDataSetChanged, so the rows are rebuilt from the changed data. The coupon list
 * is shared by reference with the caller and is read again at click time, not only when a row is
 * bound.
 */
package com.callemex.wumartmms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.bean.ReturnInfo;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.SPFHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCouponsAdapter extends BaseAdapter {
	List<Coupons> couponsList;
	/**
	 * Typed as BaseActivity rather than Context because applyCoupon and the click handler call its
	 * startProgressDialog and showToast helpers.
	 */
	BaseActivity mcontext ;
	public GetCouponsAdapter(BaseActivity mcontext) {
		this.mcontext = mcontext ;
	}
	public GetCouponsAdapter(BaseActivity mcontext,List<Coupons> couponsList) {
		this.mcontext = mcontext ;
		this.couponsList = couponsList ;
	}
	/**
	 * Sends activityNo to the claim endpoint. The reply updates the stamp on the holder that was
	 * bound when the row was clicked and the status of this coupon, then redraws the rows from
	 * their statuses, so a row recycled meanwhile shows its own coupon's stamp.
	 */
	protected void applyCoupon(final Coupons coupons, final CouponsHolder holder) {
		mcontext.startProgressDialog();
		Map<String,String> requestparams = new HashMap<>();
		requestparams.put("activityNo",coupons.getActivityNo());
		WumartmmsAplication.getInstance().addToRequestQueue(new VolleyRequest(Url.APPLY_COUPON, requestparams,
				new VolleyResponseListener<ReturnInfo>(mcontext){
					@Override
					public void onSuccess(ReturnInfo responseInfo) {
						// A "200" code alone does not mark a claim: only a message containing 抢光
						// sets status 1, and any other 200 message is just shown. A code other
						// than "200" is taken as a claim and sets status 3.
						if("200".equals(responseInfo.getCode())){
							if(responseInfo.getMsg().contains("抢光")){
								// sold-out stamp
								holder.imgv_conponState.setBackgroundResource(R.drawable.coupon_sold_out);
								mcontext.showToast("已被抢光啦！");
								coupons.setStatus(1);
								notifyDataSetChanged();
							}else{
								mcontext.showToast(responseInfo.getMsg());
							}
						}else{
							mcontext.showToast("领取成功！");
							// claimed stamp
							holder.imgv_conponState.setBackgroundResource(R.drawable.coupon_claimed);
							coupons.setStatus(3);
							notifyDataSetChanged();
						}
					}
				}
				));
		
	}
	/** 
	* @see android.widget.Adapter#getCount()
	*/
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing shows until setInfoList or the two-argument
		// constructor supplies data.
		return couponsList==null?0:couponsList.size();
	}

	/** 
	* @see android.widget.Adapter#getItem(int)
	*/
	@Override
	public Object getItem(int position) {
		return couponsList.get(position);
	}

	/** 
	* @see android.widget.Adapter#getItemId(int)
	*/
	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they change whenever the list is reordered or replaced.
		return position;
	}

	/** 
	* @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	*/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponsHolder holder=null;
		// New rows are inflated and their child views looked up once; recycled rows reuse the
		// holder stored in their tag.
		if(convertView==null){
			// coupon item layout
			convertView=(LayoutInflater.from(mcontext).inflate(R.layout.item_my_coupons, null));
			holder=new CouponsHolder();
			holder.tv_validDate=convertView.findViewById(R.id.tv_validDate);
			holder.tv_seeDetail=convertView.findViewById(R.id.tv_seeDetail);
			holder.tv_couponsContent=convertView.findViewById(R.id.tv_couponsContent);
			holder.imgv_conponState=convertView.findViewById(R.id.imgv_couponState);
			holder.ll_coupons=convertView.findViewById(R.id.ll_coupons);
			convertView.setTag(holder);
		}else{
			holder=(CouponsHolder)convertView.getTag();
		}
			// Status 0 clears the stamp with resource 0 and shows the claim label; statuses 1, 2
			// and 3 blank the label and set their own stamp. A status outside 0 to 3 rewrites none
			// of these views, so a recycled row keeps the previous coupon's texts and stamp.
			if(couponsList.get(position).getStatus()==0){//未被领取
				holder.imgv_conponState.setBackgroundResource(0);
				holder.tv_couponsContent.setText(couponsList.get(position).getTitle());
				holder.tv_seeDetail.setText("领\n取");
				holder.tv_validDate.setText("有效期："+ couponsList.get(position).getStartTime()+" — "+couponsList.get(position).getEndTime());
				holder.ll_coupons.setEnabled(true);
			}else if(couponsList.get(position).getStatus()==1){//被抢完了
				holder.imgv_conponState.setBackgroundResource(R.drawable.coupon_sold_out);
				holder.tv_couponsContent.setText(couponsList.get(position).getTitle());
				holder.tv_seeDetail.setText(null);
				holder.tv_validDate.setText("有效期："+ couponsList.get(position).getStartTime()+" — "+couponsList.get(position).getEndTime());
				holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bgk);
			}else if(couponsList.get(position).getStatus()==2){//过期
				holder.imgv_conponState.setBackgroundResource(R.drawable.coupon_expired);
				holder.tv_couponsContent.setText(couponsList.get(position).getTitle());
				holder.tv_seeDetail.setText(null);
				holder.tv_validDate.setText("有效期："+ couponsList.get(position).getStartTime()+" — "+couponsList.get(position).getEndTime());
				holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bgk);
			}else if(couponsList.get(position).getStatus()==3){//已领取
				holder.imgv_conponState.setBackgroundResource(R.drawable.coupon_claimed);
				holder.tv_couponsContent.setText(couponsList.get(position).getTitle());
				holder.tv_seeDetail.setText(null);
				holder.tv_validDate.setText("有效期："+ couponsList.get(position).getStartTime()+" — "+couponsList.get(position).getEndTime());
			}
		// Sold-out and expired rows keep coupon_bgk; the others cycle through four drawables by
		// position. Rows 0, 4 and 8 get coupon_bg0, and row 5 gets coupon_bg1. Positions are never
		// negative, so the default case does not run.
		if(couponsList.get(position).getStatus()!=1&&couponsList.get(position).getStatus()!=2)
		switch (position%4) {
		case 0:
			holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bg0);
			break;
		case 1:
			holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bg1);
			break;
		case 2:
			holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bg2);
			break;
		case 3:
			holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bg3);
			break;
		default:
			holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bg0);
			break;
		}
		// holder is reassigned above, so it is not effectively final; this final copy is what lets
		// the click handler capture it.
		final CouponsHolder boundHolder=holder ;
		holder.ll_coupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is read at click time. Without the LOGINED flag the user goes to LoginAct
				// with 8 instead of claiming.
				if(!SPFHelper.getBoolean(mcontext, LoginAct.LOGINED)){
					mcontext.showToast("登录后即可抢优惠券！");
					LoginAct.startLoginAct(mcontext, 8);
				}else if(couponsList.get(position).getStatus()==3){
					mcontext.showToast("您已经领取过了！");
				}else if(couponsList.get(position).getStatus()==1){
					mcontext.showToast("已被抢光啦！");
				}else{
					applyCoupon(couponsList.get(position),boundHolder);
				}
				
			}
		});
		return convertView;
	}
	public void setInfoList(List<Coupons> couponsList) {
		// Only swaps the reference and notifies nothing, so callers call notifyDataSetChanged for
		// the rows to be rebuilt.
		this.couponsList = couponsList ;
	}
	
	/**
	 * Per-row view lookups: imgv_conponState carries the status stamp, and ll_coupons the
	 * background and click handler.
	 */
	class CouponsHolder{
		TextView tv_couponsContent,tv_seeDetail,tv_validDate;
		ImageView imgv_conponState;
		LinearLayout ll_coupons ;
	}
	
}
