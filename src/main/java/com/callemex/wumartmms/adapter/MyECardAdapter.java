/*
 * Lists the user's electronic cards as images, each with a recharge button that opens
 * BalanceRechargeAct for that card. getView reuses a holder kept in each row's tag, picks the card
 * image from the card's sum and state, and shows the button for state 1 and hides it for state 2.
 * The card list is supplied by the caller, kept by reference and read again when a button is
 * pressed.
 */
package com.callemex.wumartmms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.activity.BalanceRechargeAct;
import com.callemex.wumartmms.bean.ECard;

import java.io.Serializable;
import java.util.List;

public class MyECardAdapter extends BaseAdapter {
	/**
	 * Null until supplied, in which case getCount reports zero rows.
	 */
	List<ECard> eCardList;
	Context mcontext;
	String required_deadline=null ;
	String sign=null ;
	
	public MyECardAdapter(Context mcontext) {
		this.mcontext = mcontext ;
	}
	public MyECardAdapter(Context mcontext,List<ECard> eCardList) {
		this.mcontext = mcontext ;
		this.eCardList = eCardList ;
	}
	/** 
	* @see android.widget.Adapter#getCount()
	*/
	@Override
	public int getCount() {
		return eCardList==null?0:eCardList.size();
	}

	/** 
	* @see android.widget.Adapter#getItem(int)
	*/
	@Override
	public Object getItem(int position) {
		return eCardList.get(position);
	}

	/** 
	* @see android.widget.Adapter#getItemId(int)
	*/
	@Override
	public long getItemId(int position) {
		// Ids are positions, not card identities, so they shift when the list changes.
		return position;
	}

	/** 
	* @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	*/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ECardHolder holder=null;
		// The image view comes from R.id.imgv_conpon in item_my_ecard; the holder saves both
		// lookups so recycled rows skip findViewById.
		if(convertView==null){
			// e-card item layout
			convertView=(LayoutInflater.from(mcontext).inflate(R.layout.item_my_ecard, null));
			holder=new ECardHolder();
			holder.btn_recharge=convertView.findViewById(R.id.btn_recharge);
			holder.imgv_ecard=convertView.findViewById(R.id.imgv_conpon);
			convertView.setTag(holder);
		}else{
			holder=(ECardHolder)convertView.getTag();
		}
		// The sum is matched as an exact string such as "100.0". Unmatched sums, or states other
		// than 1 and 2, leave the recycled row's image and button visibility as they were.
		if("10.0".equals(eCardList.get(position).getSum() + "")){
			if(eCardList.get(position).getState()==2){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv10_2);
				holder.btn_recharge.setVisibility(View.GONE);
			}else if(eCardList.get(position).getState()==1){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv10);
				holder.btn_recharge.setVisibility(View.VISIBLE);
			}
		}else if("100.0".equals(eCardList.get(position).getSum() + "")){
			if(eCardList.get(position).getState()==2){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv100_2);
				holder.btn_recharge.setVisibility(View.GONE);
			}else if(eCardList.get(position).getState()==1){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv100);
				holder.btn_recharge.setVisibility(View.VISIBLE);
			}
		}else if("200.0".equals(eCardList.get(position).getSum() + "")){
			if(eCardList.get(position).getState()==2){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv200_2);
				holder.btn_recharge.setVisibility(View.GONE);
			}else if(eCardList.get(position).getState()==1){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv200);
				holder.btn_recharge.setVisibility(View.VISIBLE);
			}
		}else if("300.0".equals(eCardList.get(position).getSum() + "")){
			if(eCardList.get(position).getState()==2){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv300_2);
				holder.btn_recharge.setVisibility(View.GONE);
			}else if(eCardList.get(position).getState()==1){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv300);
				holder.btn_recharge.setVisibility(View.VISIBLE);
			}
		}else if("500.0".equals(eCardList.get(position).getSum() + "")){
			if(eCardList.get(position).getState()==2){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv500_2);
				holder.btn_recharge.setVisibility(View.GONE);
			}else if(eCardList.get(position).getState()==1){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv500);
				holder.btn_recharge.setVisibility(View.VISIBLE);
			}
		}else if("1000.0".equals(eCardList.get(position).getSum() + "")){
			if(eCardList.get(position).getState()==2){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv1000_2);
				holder.btn_recharge.setVisibility(View.GONE);
			}else if(eCardList.get(position).getState()==1){
				holder.imgv_ecard.setBackgroundResource(R.drawable.imgv1000);
				holder.btn_recharge.setVisibility(View.VISIBLE);
			}
		}
		// The listener is reattached on every bind, so it sends the card at this position to
		// BalanceRechargeAct under its ECard_PARAM key.
		holder.btn_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is read when the button is pressed, so after setInfoList the card now
				// at this position in the new list is the one sent.
				mcontext.startActivity(new Intent(mcontext, BalanceRechargeAct.class).putExtra(BalanceRechargeAct.ECard_PARAM, eCardList.get(position)));
			}
		});
		return convertView;
	}
	public void setInfoList(List<ECard> eCardList) {
		// Only replaces the reference; callers call notifyDataSetChanged so rows are rebound with
		// the new cards.
		this.eCardList = eCardList ;
	}
	
	/**
	 * Holds the two views each row binds; the button is the only view given a click handler here.
	 */
	class ECardHolder{
		Button btn_recharge;
		ImageView imgv_ecard;
	}
	
}
