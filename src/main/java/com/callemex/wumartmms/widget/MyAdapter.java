/*
 * Feeds the header's ViewPager an endless run of ad pages: the page count is effectively
 * unbounded, and each position maps to an ad by taking the position modulo the list size. Pages
 * are ImageViews recycled through a cache that destroyItem fills and instantiateItem drains. Each
 * page's touch listener pauses auto-rolling on press and resumes it on release or cancel. A short,
 * still press is reported to the header's click callback as the tapped ad.
 */
package com.callemex.wumartmms.widget;

import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callemex.wumartmms.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class MyAdapter extends PagerAdapter {

      final RollHeaderView rollHeaderView;
            // 放置缓存的imageView的集合
            private List<ImageView> imgCache = new ArrayList<ImageView>();
            MyAdapter(RollHeaderView rollHeaderView) {
                this.rollHeaderView=rollHeaderView;
            }

            @Override
            public int getCount() {
                // Reporting Integer.MAX_VALUE lets the pager keep advancing without reaching an
                // end; positions wrap to ads through the modulo in instantiateItem.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // 释放页面

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removed pages are kept rather than dropped, so later instantiateItem calls reuse
                // them instead of allocating new views.
                if (object != null && object instanceof ImageView) {
                    ImageView v = (ImageView) object;
                    container.removeView(v);
                    // 缓存起来 防止oom
                    imgCache.add(v);
                }
            }


            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                //优先复用缓存的ImageView，没有缓存就新建一个

                ImageView imageView=null;

                if (imgCache.size() > 0) {
                    // Takes the oldest cached view. Its touch listener is replaced below, so it
                    // never keeps the click position of its previous page.
                    imageView = imgCache.remove(0);
                }else{
                    imageView=new ImageView(rollHeaderView.mContext);
                }

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                //设置一个监听器，处理点击和其他
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    private int downX = 0;
                    private long downTime = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                rollHeaderView.mAutoRollRunnable.stop();

                                // 记录一下
                                downX = (int) v.getX();
                                downTime = System.currentTimeMillis();

                                break;

                            case MotionEvent.ACTION_UP:
                                rollHeaderView.mAutoRollRunnable.start();

                                // 进行事件的判断
                                int upX = (int) v.getX();
                                long upTime = System.currentTimeMillis();

                                // A tap is a release within 500 ms with the page at the same x.
                                // For example, down at 0 ms and up at 300 ms with no scroll fires
                                // the callback, while a 600 ms press does not.
                                if ((upX == downX)&&(upTime-downTime<500)) {
                                    //点击事件
                                    if(rollHeaderView.pagerBack != null){
                                        // position % size maps the unbounded pager position to an
                                        // ad: with 3 ads, position 7 gives index 1.
                                        rollHeaderView.pagerBack.pagerBack(rollHeaderView.mUrlList.get(position % rollHeaderView.mUrlList.size()));
                                    }
                                }

                                break;
                            case MotionEvent.ACTION_CANCEL:
                                rollHeaderView.mAutoRollRunnable.start();
                            default:
                                break;
                        }

                        return true;
                    }
                });

                String conValue=rollHeaderView.mUrlList.get(position % rollHeaderView.mUrlList.size()).getConfValue();
                CommonUtils.gildeLoadListImage(conValue, imageView);
                // Adding the view and returning that same object is what lets isViewFromObject
                // match pages by identity.
                container.addView(imageView);
                return imageView;
            }
        }
