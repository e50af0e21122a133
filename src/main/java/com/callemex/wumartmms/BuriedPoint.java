/*
 * Sends named analytics events through Umeng's MobclickAgent, one static method per tracked tap,
 * each passing the application instance from WumartmmsAplication.getInstance() as context along
 * with a fixed event id. The methods share no state and need no call order, so a caller simply
 * invokes the one matching the tapped entry. Ids are grouped by prefix: mine_ under the
 * personal-center heading and home_ for the rest, so an entry tracked in both groups, such as
 * e-card, account or poster, yields two distinct events.
 */
package com.callemex.wumartmms;

import com.umeng.analytics.MobclickAgent;

public class BuriedPoint {
	
	//个人中心
	public static void mineDatum(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_datum");
	}
	
	/**
	 * Distinct from mineCoupon: "mine_mycoupon" and "mine_coupon" are counted as separate events.
	 */
	public static void mineMyCoupon(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_mycoupon");
	}
	
	public static void minePoster(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_poster");
	}
	
	public static void mineNtcard(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_ntcard");
	}
	
	public static void mineBalance(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_balance");
	}
	
	public static void mineLoveDay(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_love_day");
	}
	
	public static void mineEcard(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_ecard");
	}
	
	public static void mineBuyEcard(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_buy_ecard");
	}
	
	public static void mineAccount(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_account");
	}
	
	public static void mineCoupon(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "mine_coupon");
	}
	
	// 会员活动
	public static void homeMember(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_member");
	}
	
	public static void homeLoveDay(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_love_day");
	}
	
	// 摇一摇
	public static void homeShake(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_shake");
	}
	
	// 优惠券
	public static void homeCoupon(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_coupon");
	}
	
	public static void homeDatum(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_datum");
	}
	
	public static void homeEcard(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_ecard");
	}
	
	public static void homeBuyEcard(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_buy_ecard");
	}
	
	public static void homeAccount(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_account");
	}
	
	// 我的海报
	public static void homePoster(){
		MobclickAgent.onEvent(WumartmmsAplication.getInstance(), "home_poster");
	}
	
}
