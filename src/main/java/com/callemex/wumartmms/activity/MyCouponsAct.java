/*
 * Shows the user's coupons on three swipeable pages, with a row of tab headers above them. The
 * coupons come from the launching intent under "couponList". If that extra is missing or empty,
 * they come from a request to Url.SEARCH_CUST_COUPON instead. Either way, setChangelView splits
 * them by status, builds one ChannelItem per page, inflates the tabs and creates the fragments, in
 * that order, because each step reads lists the previous one filled. A tab tap moves the
 * ViewPager, and every page change stores the new index in columnSelectIndex and rebuilds the tab
 * row so the right tab is highlighted.
 */
package com.callemex.wumartmms.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.CommonFragmentPagerAdapter;
import com.callemex.wumartmms.bean.ChannelItem;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.fragment.MyOutOfDateCouponsFragment;
import com.callemex.wumartmms.fragment.MyUsableCouponsFragment;
import com.callemex.wumartmms.fragment.MyUsedCouponsFragment;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.DeviceTools;
import com.callemex.wumartmms.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class MyCouponsAct extends BaseActivity {

	/**
	 * One entry per tab, in display order. It is rebuilt by initColumnData and read by both
	 * initTabColumn and initFragment, so index i is tab i and also page i.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout ll_columnContent;
	ViewPager mViewPager;
	TextView tv_navigationLine, tv_navigationText;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	private Button btn_back;

	private LayoutInflater mInflater;

	/** 存放Fragment的ArrayList */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Scratch reference reused by initTabColumn; after a rebuild it points at the last tab
	 * inflated, as do tv_navigationText and tv_navigationLine.
	 */
	View view;

	/**
	 * Unsplit list from the intent or the server; it stays null or empty until coupons arrive, and
	 * then no tabs are built.
	 */
	ArrayList<Coupons> couponList;
	private ArrayList<Coupons> couponListUseable;
	private ArrayList<Coupons> couponListExpired;
	private ArrayList<Coupons> couponListUsed;
	LinearLayout ll_tips;
	private ImageButton imgbth_closeTips;

	/**
	 * Creates the three lists afresh on each call, so repeated calls never accumulate entries.
	 * Status 0 goes to usable, 1 to used and 2 to expired; any other status appears on no page.
	 * This must run before initColumnData, which reads the list sizes.
	 */
	private void splitCouponList() {
		couponListUseable = new ArrayList<Coupons>();
		couponListExpired = new ArrayList<Coupons>();
		couponListUsed = new ArrayList<Coupons>();
		for (Coupons temp : couponList) {
			if (temp.getStatus() == 0) {
				couponListUseable.add(temp);
			} else if (temp.getStatus() == 1) {
				couponListUsed.add(temp);
			} else if (temp.getStatus() == 2) {
				couponListExpired.add(temp);
			}
		}

	}

	private void initColumnData() {
		userChannelList = new ArrayList<ChannelItem>();
		ChannelItem usableChannel = new ChannelItem();
		// Counts above 99 are capped: 150 usable coupons give the label "未使用 (99+)", while 7 give
		// "未使用 (7)".
		usableChannel.setName("未使用 ("
				+ (couponListUseable.size() > 99 ? "99+" : couponListUseable
						.size()) + ")");
		// Ids 1, 2 and 3 are what initFragment switches on to pick the fragment class and argument
		// key, so an id changed here must change there too.
		usableChannel.setId(1);
		usableChannel.setOrderId(1);
		usableChannel.setSelected(1);
		userChannelList.add(usableChannel);

		// The expired tab is added second and the used tab third, so page 1 shows expired coupons
		// and page 2 used ones.
		ChannelItem expiredChannel = new ChannelItem();
		expiredChannel.setName("已过期("
				+ (couponListExpired.size() > 99 ? "99+" : couponListExpired
						.size() + "") + ")");
		expiredChannel.setId(2);
		expiredChannel.setOrderId(2);
		expiredChannel.setSelected(2);
		userChannelList.add(expiredChannel);

		ChannelItem usedChannel = new ChannelItem();
		usedChannel.setName("已使用("
				+ (couponListUsed.size() > 99 ? "99+" : couponListUsed.size())
				+ ")");
		usedChannel.setId(3);
		usedChannel.setOrderId(3);
		usedChannel.setSelected(3);
		userChannelList.add(usedChannel);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {

		// Cleared so that a rebuild does not append a second set of pages after the first.
		fragments.clear();// 清空
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			int id = userChannelList.get(i).getId();
			Bundle data = new Bundle();
			Fragment newfragment = null;
			// Each fragment receives its tab label, its tab id and the matching coupon list, under
			// a key that differs per id.
			data.putString("text", userChannelList.get(i).getName());
			data.putInt("id", id);
			if (id == 1) {
				newfragment = new MyUsableCouponsFragment();
				data.putSerializable("couponListUseable", couponListUseable);
			} else if (id == 2) {
				newfragment = new MyOutOfDateCouponsFragment();
				data.putSerializable("couponListExpired", couponListExpired);
			} else if (id == 3) {
				newfragment = new MyUsedCouponsFragment();
				data.putSerializable("couponListUsed", couponListUsed);
			}
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}

		// 添加ViewPager的内容
		mViewPager.setAdapter(new CommonFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		// Page changes drive the tab highlight through pageListener.
		mViewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	protected int loadLayoutId() {
		notShowToolbar = true;// the layout has its own title bar
		return R.layout.act_my_coupons;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = DeviceTools.getWindowsWidth(this);
		// On a screen 1080 pixels wide each tab is 360 pixels wide, so all three fit across.
		mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1/3
		couponList = (ArrayList<Coupons>) getIntent().getSerializableExtra(
				"couponList");
		// Views are looked up before either branch because setChangelView fills them. With no
		// coupons passed in, the screen has no tabs until the request returns.
		initView();
		if (ArrayUtil.isNotEmpty(couponList)) {
			setChangelView();
		} else {
			searchCustCoupon();
		}
	}

	/** 初始化TabColumn栏目项 */
	final void initTabColumn() {
		// Old tabs are removed first because this runs again on every page change;
		// columnSelectIndex decides which new tab starts highlighted.
		ll_columnContent.removeAllViews();
		int count = userChannelList.size();

		mColumnHorizontalScrollView.setParam(MyCouponsAct.this, mScreenWidth,
				ll_columnContent);

		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mItemWidth,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			view = mInflater.inflate(R.layout.column_navigation_item, null);
			tv_navigationText = view.findViewById(R.id.tv_column);
			tv_navigationLine = view.findViewById(R.id.tv_line);
			tv_navigationLine
					.setBackgroundResource(R.drawable.navigation_line_shadow);
			// The text view's id is set to its tab index.
			tv_navigationText.setId(i);
			tv_navigationText.setText(userChannelList.get(i).getName());
			tv_navigationText.setTextColor(getResources().getColor(
					R.color.color_gray66));
			if (columnSelectIndex == i) {
				tv_navigationText.setSelected(true);
				tv_navigationLine.setSelected(true);
			}
			// The clicked item is matched by identity against the children of ll_columnContent,
			// and its index becomes the pager position; that page change then reaches
			// onPageSelected.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < ll_columnContent.getChildCount(); i++) {
						View localView = ll_columnContent.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			ll_columnContent.addView(view, i, params);
		}
	}

	private void initView() {
		ll_tips = findViewById(R.id.ll_tips);
		imgbth_closeTips = findViewById(R.id.imgbth_closeTips);
		btn_back = findViewById(R.id.btn_back);
		mInflater = LayoutInflater.from(this);
		mColumnHorizontalScrollView = findViewById(R.id.mColumnHorizontalScrollView);
		ll_columnContent = findViewById(R.id.ll_columnContent);
		mViewPager = findViewById(R.id.mViewPager);

		/**
		 * 返回
		 */
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 提示
		 */
		imgbth_closeTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_tips.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// selectTab runs before initTabColumn, so columnSelectIndex already holds the new position
		// when the row is rebuilt; the scroll in selectTab measures the old tab views.
		@Override
		public void onPageSelected(int position) {
			Log.e("position==", position + "");
			mViewPager.setCurrentItem(position);
			selectTab(position);
			initTabColumn();
		}

	};

	/**
	 * 获取优惠券列表
	 */
	private void searchCustCoupon() {
		// The response is parsed under the key "couponList". An empty or missing result leaves the
		// screen without tabs or pages.
		WumartmmsAplication.getInstance().addToRequestQueue(
				new VolleyRequest(Url.SEARCH_CUST_COUPON, null,
						new VolleyResponseListener<ArrayList<Coupons>>(this,
								"couponList") {
							@Override
							public void onSuccess(ArrayList<Coupons> coupons) {
								// 解析数据
								couponList = coupons;
								if (ArrayUtil.isNotEmpty(couponList)) {
									setChangelView();
								}
							}
						}));
	}

	/** 选择的Column里面的Tab */
	final void selectTab(int tab_postion) {
		// The scroll centres the chosen tab: a tab at left 745 with width 360 on a 1080-pixel
		// screen gives scrollX = 745 + 180 - 540 = 385.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < ll_columnContent.getChildCount(); i++) {
			View checkView = ll_columnContent.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < ll_columnContent.getChildCount(); j++) {
			View checkView = ll_columnContent.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	final void setChangelView() {

		// Repeats the emptiness check so that a null or empty list changes nothing on screen.
		if (ArrayUtil.isNotEmpty(couponList)) {
			splitCouponList();
			initColumnData();
			initTabColumn();
			initFragment();
		}
	}

}
