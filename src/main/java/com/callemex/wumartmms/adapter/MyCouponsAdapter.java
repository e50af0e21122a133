/*
 * Lists the user's own coupons and opens a coupon's details when its row is tapped. getView reuses
 * a holder cached in each row's tag, sets title, validity range and background from the coupon's
 * status, and attaches a handler that starts CommonIntroduceAct with that coupon. No network work
 * happens here; the caller supplies the list, which is kept by reference.
 */
package com.callemex.wumartmms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.activity.CommonIntroduceAct;
import com.callemex.wumartmms.bean.Coupons;

import java.io.Serializable;
import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {
	List<Coupons> couponsList;
	Context mcontext;
	String required_deadline=null ;
	String sign=null ;
	
	public MyCouponsAdapter(Context mcontext) {
		this.mcontext = mcontext ;
	}
	public MyCouponsAdapter(Context mcontext,List<Coupons> couponsList) {
		this.mcontext = mcontext ;
		this.couponsList = couponsList ;
	}
	/** 
	* @see android.widget.Adapter#getCount()
	*/
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing shows until a list is supplied.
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
		return position;
	}

	/** 
	* @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	*/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponsHolder holder=null;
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
		// Status 0 cycles four backgrounds by position; row 6, for example, gives 6 % 4 = 2 and so
		// coupon_bg2. Statuses 1 and 2 share coupon_bgk. Any other status sets neither text nor
		// background, so a recycled row keeps the previous coupon's.
		if(couponsList.get(position).getStatus()==0){//已领取可使用
			holder.tv_couponsContent.setText(couponsList.get(position).getTitle());
			holder.tv_validDate.setText("有效期："+ couponsList.get(position).getStartTime()+" — "+couponsList.get(position).getEndTime());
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
			
		}else if(couponsList.get(position).getStatus()==1 || couponsList.get(position).getStatus()==2){//1已使用；2过期
			holder.tv_couponsContent.setText(couponsList.get(position).getTitle());
			holder.tv_validDate.setText("有效期："+ couponsList.get(position).getStartTime()+" — "+couponsList.get(position).getEndTime());
			holder.ll_coupons.setBackgroundResource(R.drawable.coupon_bgk);
		}
		// The label is the same for every status, and the status stamp view is never set in this
		// adapter.
		holder.tv_seeDetail.setText("查\n看\n详\n情");
		holder.ll_coupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is read when the row is tapped. The Serializable cast is checked at
				// that moment, so if Coupons did not implement it the click would throw
				// ClassCastException; the coupon goes under "coupon" and the number 4 under
				// "what".
				mcontext.startActivity(new Intent(mcontext, CommonIntroduceAct.class).putExtra("coupon", (Serializable)couponsList.get(position)).putExtra("what", 4));
			}
		});
		return convertView;
	}
	public void setInfoList(List<Coupons> couponsList) {
		// Replaces the reference only; the rows change after the caller calls
		// notifyDataSetChanged.
		this.couponsList = couponsList ;
	}
	
	class CouponsHolder{
		TextView tv_couponsContent,tv_seeDetail,tv_validDate;
		ImageView imgv_conponState;
		LinearLayout ll_coupons ;
	}
	
}
