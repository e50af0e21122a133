/*
 * Shows a looping ad banner made of a ViewPager backed by MyAdapter, a row of indicator dots, and
 * an AutoRollRunnable that advances the pager through a Handler. setImgUrlData is the entry point:
 * it stops rolling, rebuilds one dot per ad, installs a fresh adapter and restarts rolling. The
 * package-private fields are state that the adapter and the runnable read directly. An optional
 * SwipeRefreshLayout is disabled while the pager is touched, and rolling stops when the view is
 * detached.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class RollHeaderView extends FrameLayout implements OnPageChangeListener {

	/**
	 * 指示圆点的容器
	 */
	private LinearLayout mDotLl;

    /**
     * Ads backing the pages; the adapter indexes this list by position modulo its size.
     */
    List<Advertisement> mUrlList;
    /**
     * One dot per ad, in the same order. Its size also decides whether AutoRollRunnable.start may
     * begin rolling.
     */
    List<ImageView> dotList=null;

    /**
     * Created in initData with the no-argument Handler constructor, so it is bound to the
     * constructing thread's looper and posted advances run there.
     */
    Handler mHandler = null;

    /**
     * 自动滚动的任务轮询
     */
    AutoRollRunnable mAutoRollRunnable=null;

    Context mContext;

	ViewPager mViewPager;

    SwipeRefreshLayout refreshLayout;

	/**
	 * 把下拉刷新布局传过来，用来禁用掉
	 * 
	 * @param refreshLayout
	 */
	public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}
	
	/**
	 * viewPager滚动到的页
	 */
	private int prePosition = 0;


	public RollHeaderView(Context context) {
		this(context, null);
	}

	public RollHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Order matters: initView finds the ViewPager that initListener registers on, and initData
		// creates the handler, runnable and adapter before any data arrives.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dotList = new ArrayList<ImageView>();

        mAutoRollRunnable = new AutoRollRunnable(this);

        mHandler = new Handler();

        mAdapter = new MyAdapter(this);
	}

    /**
     * 初始化事件监听
     */
	private void initListener() {
        mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		inflate(mContext, R.layout.view_rollheader, this);
		mViewPager = findViewById(R.id.view_pager);
		mDotLl = findViewById(R.id.ll_dod_container);
	}

	/**
	 * 内部的ViewPager滚动页面的时候就不要进行刷新了
	 */
	private void removeRefreshLayout() {
		// Blocks pull-to-refresh while a finger is down or moving on the pager, and allows it
		// again on ACTION_UP or ACTION_CANCEL. Returning false lets the ViewPager still handle the
		// swipe.
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					refreshLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					refreshLayout.setEnabled(true);
					break;
				default:
					refreshLayout.setEnabled(false);

				}
				return false;
			}
		});
	}

	public boolean isNotEmpty() {
		return ArrayUtil.isNotEmpty(mUrlList);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending post keeps the runnable from advancing a pager that is no longer
		// shown.
		super.onDetachedFromWindow();
		// 停止自动轮播
		stopRoll();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 修复指示器的状态
		// 上一页：普通圆点
		dotList.get(prePosition).setBackgroundResource(R.mipmap.dot_normal);
		// 当前页：选中圆点
		dotList.get(position % dotList.size()).setBackgroundResource(
				R.mipmap.dot_focused);
		// 变更当前页的位置
		prePosition = position % dotList.size();
	}

    /**
     * 设置地址图片地址数据
     *
     * @param urlList
     */
    public void setImgUrlData(List<Advertisement> urlList) {
       //先停止之前的轮播
       stopRoll();

       // Reset because the rebuilt dots start with dot 0 focused and the pager is moved back to
       // item 0 below.
       prePosition = 0;

       mUrlList = urlList;


       //5dip对应的px数量
       int marginValue = (int) TypedValue.applyDimension(
               TypedValue.COMPLEX_UNIT_DIP, 5,
               mContext.getResources().getDisplayMetrics());

       //小圆点对应的布局
       if (mUrlList != null && !mUrlList.isEmpty()) {
           // The refresh-blocking touch listener is installed once, on the first non-empty data
           // set that arrives after setRefreshLayout. overRemove prevents it from being installed
           // again.
           if(!overRemove&&(refreshLayout!=null)){
               removeRefreshLayout();
               overRemove=true;
           }

           //默认是每次变更HEADER的，所以，每次都需要初始化
           dotList.clear();
           mDotLl.removeAllViews();

           // A single LayoutParams object is shared by all the dots, and each dot gets a 5dp right
           // margin.
           LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           for (int i = 0; i < mUrlList.size(); i++) {
               ImageView imageView = new ImageView(mContext);
               // 设置圆点样式
               if (i == 0) {
                   imageView.setBackgroundResource(R.mipmap.dot_focused);
               } else {
                   imageView.setBackgroundResource(R.mipmap.dot_normal);
               }
               dotParams.setMargins(0, 0, marginValue, 0);
               imageView.setLayoutParams(dotParams);
               mDotLl.addView(imageView);
               dotList.add(imageView);
           }
       }

	   //设置adapter
	   mAdapter = new MyAdapter(this);
       // Replacing the adapter makes the pager discard pages built for the old list; item 0 then
       // maps to the first ad.
       mViewPager.setAdapter(mAdapter);
       //设置ViewPager默认值，默认从第一个开始
       int firstPosition = 0;
       mViewPager.setCurrentItem(firstPosition);

       // Rolling starts only if at least two dots exist; see AutoRollRunnable.start.
       startRoll();
   }

    public void setOnHeaderViewClickListener(PagerBack pagerBack) {
       this.pagerBack = pagerBack;
    }

    PagerBack pagerBack;
    /**
     * Set once the pager's touch listener has been installed.
     */
    private boolean overRemove;
    private MyAdapter mAdapter=null;

    /**
    * 开始自动轮播效果
    */
    public void startRoll() {
        mAutoRollRunnable.start();
    }

    /**
    * 停止自动轮播效果
    */
    public void stopRoll(){
        mAutoRollRunnable.stop();
    }

    /**
     * 点击条目的回调接口
     */
    public interface PagerBack {
        /**
         * 点击到某一个条目
         *
         * @param advertisement 被点击的广告
         */
        void pagerBack(Advertisement advertisement);
    }

}
