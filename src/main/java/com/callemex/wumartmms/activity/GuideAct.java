/*
 * Shows five full-screen guide images in a swipeable ViewPager, then lets the user leave for
 * MainAct through an enter view that appears only on the last page. All setup happens in onCreate
 * because initViews and initData are empty. onCreate inflates one li_guide_layout per image, hands
 * the page list to GuideAdapter and attaches a scroll listener that toggles the enter view.
 * Tapping enter starts MainAct and finishes this activity.
 */
package com.callemex.wumartmms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideAct extends BaseActivity {

    /**
     * Page order follows this array, and its length sets which page shows enter. A sixth image
     * would also need an addView(5) call in onCreate, or the last-page check would never match.
     */
    static final int[] imgs = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4,
            R.drawable.guide5};
    private GuideAdapter adapter;
    private ViewPager viewPager;
    private List<View> views;
    View enter;
    private LayoutInflater inflater;

    public static void startGuideAct(Activity activity) {
        activity.startActivity(new Intent(activity, GuideAct.class));
    }

    private void addView(int index) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.li_guide_layout, null);
        // The image must be the first child of the layout's root RelativeLayout, or this cast
        // fails.
        ImageView iv = (ImageView) layout.getChildAt(0);
        iv.setImageResource(imgs[index]);
        // CENTER_CROP fills the whole page and crops the image edges instead of leaving bars.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        views.add(layout);
    }

    @Override
    protected int loadLayoutId() {
        // The flag is set while supplying the layout id so the base class sees it with the layout.
        notShowToolbar = true;// full-screen pages
        return R.layout.activity_guide;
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

        // These lookups must follow super.onCreate, because findViewById returns null until a
        // content view is set.
        viewPager = findViewById(R.id.guide_viewPager);
        enter = findViewById(R.id.guide_enter);

        inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();

        // Builds pages 0 to 4, one for each imgs entry, in array order.
        addView(0);
        addView(1);
        addView(2);
        addView(3);
        addView(4);

        adapter = new GuideAdapter(views);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so enter shows only while page 4 of 0-4 is
                // settled or being dragged onward, and hides as soon as the user drags back.
                enter.setVisibility(position == imgs.length - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideAct.this, MainAct.class));
                // Finishing removes the guide from the back stack, so Back from MainAct does not
                // return here.
                finish();
            }
        });

    }

}
