/*
 * Shows the user's electronic cards on two swipeable pages, usable and used, under a tab row, plus
 * a banner image that opens card purchase. onCreate starts the banner request, and initView either
 * uses the cards passed under "ecardList" or requests them from Url.SEARCH_ECARD. setChangelView
 * then either shows the no-card view or splits the cards, builds tab data, tab row and fragments
 * in that order. Page changes store columnSelectIndex and rebuild the tab row. Returning from an
 * activity started for a result refetches the cards, and recharge or purchase broadcasts close the
 * screen.
 */
package com.callemex.wumartmms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.adapter.CommonFragmentPagerAdapter;
import com.callemex.wumartmms.bean.BannerBean;
import com.callemex.wumartmms.bean.ChannelItem;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.fragment.MyUsableECardsFragment;
import com.callemex.wumartmms.fragment.MyUsedECardsFragment;
import com.callemex.wumartmms.listener.VolleyRequest;
import com.callemex.wumartmms.listener.VolleyResponseListener;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.DeviceTools;
import com.callemex.wumartmms.utils.WumartUtil;
import com.callemex.wumartmms.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class MyECardsAct extends BaseActivity implements View.OnClickListener {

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
	ImageView imgv_buyCard;
	/**
	 * Null or empty selects the no-card view; each server response replaces it.
	 */
	ArrayList<ECard> ecardList;

	private ArrayList<ECard> ecardListUseable;
	private ArrayList<ECard> ecardListUsed;

	private LayoutInflater mInflater;

	/** 存放Fragment的ArrayList */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	View view;
	private Button btn_invoice;

	/** 暂无电子卡 */
	View no_myecard;

	/**
	 * Loads the banner's 3x image into the buy-card image view. This request runs independently of
	 * the card list.
	 */
	private void getBannerECard() {
		WumartmmsAplication.getInstance().addToRequestQueue(
				new VolleyRequest(Url.GET_BANNER_ECARD, null,
						new VolleyResponseListener<BannerBean>(this, false) {
							@Override
							public void onSuccess(BannerBean banner) {
								// 解析数据
								WumartUtil.gildeLoadListImage(
										MyECardsAct.this, banner.getBanner_3x(),
										imgv_buyCard);
							}
						}));
	}

	/**
	 * State 1 goes to usable and 2 to used; any other state appears on neither page. The lists are
	 * new on each call, so a refetch replaces their contents rather than adding to them.
	 */
	private void splitECardList() {
		ecardListUseable = new ArrayList<ECard>();
		ecardListUsed = new ArrayList<ECard>();
		for (ECard temp : ecardList) {
			if (temp.getState() == 1) {
				ecardListUseable.add(temp);
			} else if (temp.getState() == 2) {
				ecardListUsed.add(temp);
			}
		}

	}

	private void initColumnData() {
		userChannelList = new ArrayList<ChannelItem>();
		ChannelItem usableChannel = new ChannelItem();
		// Counts above 99 show as "99+": 120 usable cards give "未使用 (99+)", and 4 give "未使用 (4)".
		usableChannel.setName("未使用 ("
				+ (ecardListUseable.size() > 99 ? "99+" : ecardListUseable
						.size()) + ")");
		// Ids 1 and 2 choose the fragment class and argument key in initFragment.
		usableChannel.setId(1);
		usableChannel.setOrderId(1);
		usableChannel.setSelected(1);
		userChannelList.add(usableChannel);

		ChannelItem usedChannel = new ChannelItem();
		usedChannel.setName("已使用("
				+ (ecardListUsed.size() > 99 ? "99+" : ecardListUsed.size() + "")
				+ ")");
		usedChannel.setId(2);
		usedChannel.setOrderId(2);
		usedChannel.setSelected(2);
		userChannelList.add(usedChannel);
	}

	private void initDatas() {
		getBannerECard();
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// A new list object each time, so the list the adapter was built with is not altered in
		// place.
		fragments = new ArrayList<Fragment>();// 清空
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			int id = userChannelList.get(i).getId();
			Bundle data = new Bundle();
			Fragment newfragment = null;
			data.putString("text", userChannelList.get(i).getName());
			data.putInt("id", id);
			if (id == 1) {
				newfragment = new MyUsableECardsFragment();
				// Cards are passed as a parcelable list, under a key that differs per page.
				data.putParcelableArrayList("ecardListUseable", ecardListUseable);
			} else if (id == 2) {
				newfragment = new MyUsedECardsFragment();
				data.putParcelableArrayList("ecardListUsed", ecardListUsed);
			}
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}

		// 添加ViewPager的内容
		// A rebuild hands the new pages to the adapter, which takes the old ones away first.
		if (mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(new CommonFragmentPagerAdapter(
					getSupportFragmentManager(), fragments));
		} else {
			((CommonFragmentPagerAdapter) mViewPager.getAdapter()).setFragments(fragments);
		}
		// The listener is set again on every build; this setter replaces the previous listener
		// rather than adding a second one.
		mViewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	protected int loadLayoutId() {
		notShowToolbar = true;// the layout has its own title bar
		return R.layout.act_my_ecards;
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
		// On a screen 1080 pixels wide, each of the two tabs is 540 pixels wide.
		mItemWidth = mScreenWidth / 2;// 一个Item宽度为屏幕的1/2
		ecardList = (ArrayList<ECard>) getIntent().getSerializableExtra(
				"ecardList");
		// initView both finds the views and starts the card load, so it must run after
		// mScreenWidth, mItemWidth and ecardList are set.
		initView();
		initDatas();
	}

	/** 初始化TabColumn栏目项 */
	final void initTabColumn() {
		// Runs on each data load and on every page change, so old tabs are removed first. Unlike
		// the coupon screen, this one sets no text colour.
		ll_columnContent.removeAllViews();
		int count = userChannelList.size();

		mColumnHorizontalScrollView.setParam(MyECardsAct.this, mScreenWidth,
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
			tv_navigationText.setId(i);
			tv_navigationText.setText(userChannelList.get(i).getName());
			if (columnSelectIndex == i) {
				tv_navigationText.setSelected(true);
				tv_navigationLine.setSelected(true);
			}
			// The clicked item is matched by identity among the tab children, and its index
			// becomes the pager position, which then reaches onPageSelected.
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
		imgv_buyCard = findViewById(R.id.imgv_buyCard);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_invoice = findViewById(R.id.btn_invoice);
		no_myecard = findViewById(R.id.no_myecard);
		btn_invoice.setOnClickListener(this);
		mInflater = LayoutInflater.from(this);
		mColumnHorizontalScrollView = findViewById(R.id.mColumnHorizontalScrollView);
		ll_columnContent = findViewById(R.id.ll_columnContent);
		mViewPager = findViewById(R.id.mViewPager);
		imgv_buyCard.setOnClickListener(this);
		// Cards passed in are shown at once; otherwise the tabs wait for searchECard.
		if (ArrayUtil.isNotEmpty(ecardList)) {
			setChangelView();
		} else {
			searchECard();
		}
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

		// selectTab sets columnSelectIndex before initTabColumn rebuilds the row, so the rebuilt
		// tabs highlight the new page.
		@Override
		public void onPageSelected(int position) {
			Log.e("position==", position + "");
			mViewPager.setCurrentItem(position);
			selectTab(position);
			initTabColumn();
		}

	};

	/** 选择的Column里面的Tab */
	final void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < ll_columnContent.getChildCount(); i++) {
			View checkView = ll_columnContent.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centres the chosen tab: a tab at left 555 with width 540 on a 1080-pixel screen
			// gives 555 + 270 - 540 = 285.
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
		// In the empty case only the tab strip is hidden, and the pager keeps whatever pages it
		// already had.
		if (ArrayUtil.isEmpty(ecardList)) {
			mColumnHorizontalScrollView.setVisibility(View.GONE);
			no_myecard.setVisibility(View.VISIBLE);
		} else {
			no_myecard.setVisibility(View.GONE);
			mColumnHorizontalScrollView.setVisibility(View.VISIBLE);
			splitECardList();
			initColumnData();
			initTabColumn();
			initFragment();
		}
	}

	/**
	 * 获取电子卡列表
	 */
	private void searchECard() {
		// The list arrives under the key "cardList". setChangelView runs from onFinsh rather than
		// onSuccess, so whatever ecardList holds at that point decides between the no-card view
		// and the tabs.
		WumartmmsAplication.getInstance().addToRequestQueue(
				new VolleyRequest(Url.SEARCH_ECARD, null,
						new VolleyResponseListener<ArrayList<ECard>>(this,
								"cardList") {
							@Override
							public void onSuccess(ArrayList<ECard> cards) {
								// 解析数据
								ecardList = cards;
							}

							@Override
							public void onFinsh() {
								setChangelView();
							}
						}));
	}

	/**
	 * 充值成功通知
	 */
	@Override
	protected void disposeReceiver(Intent intent) {
		// A recharge-success broadcast closes this screen; BalanceRechargeAct announces its
		// recharge as MESSAGE_ECARD_BUY_SUCCESS_ACTION. The intent is still passed to super
		// afterwards.
		if (intent.getAction().equals(MESSAGE_ECARD_RECHARGE_SUCCESS_ACTION)
				|| intent.getAction().equals(MESSAGE_ECARD_BUY_SUCCESS_ACTION)) {
			MyECardsAct.this.finish();
		}
		super.disposeReceiver(intent);
	}
	
	/**
	 * Refetches whatever requestCode or resultCode is, so returning from BuyECardAct (request 16)
	 * reloads the cards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fetches the cards again; setChangelView then rebuilds the tabs and pages.
		searchECard();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * One handler serves the back button, the banner and the invoice button, told apart by view
	 * id. Opening invoices also finishes this screen, while buying is started for a result so that
	 * onActivityResult can reload the cards.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_buyCard:
			startActivityForResult(new Intent(MyECardsAct.this,
					BuyECardAct.class), 16);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_invoice:
			startActivity(new Intent(MyECardsAct.this, InvoiceResultAct.class));
			finish();
			break;
		default:
			break;
		}

	}

}
