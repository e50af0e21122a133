/*
 * Checks that a touch on the RollHeaderView banner switches off the SwipeRefreshLayout linked to
 * it. A down event on the banner's ViewPager must disable refreshing. A later cancel must turn it
 * back on, as happens when an enclosing view takes the gesture over.
 */
package com.callemex.wumartmms.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.bean.Advertisement;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner header (RollHeaderView) above a pull-to-refresh layout. */
@RunWith(RobolectricTestRunner.class)
public class RollHeaderViewTest {

    @Test
    public void pullToRefreshComesBackWhenATouchOnTheBannerIsCancelled() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(act);
        RollHeaderView header = new RollHeaderView(act);
        header.setRefreshLayout(refresh);
        // One advertisement, so the banner has a page to show.
        header.setImgUrlData(Collections.singletonList(new Advertisement()));
        ViewPager pager = header.findViewById(R.id.view_pager);
        // Both events share this down time, so they count as one gesture; the cancel comes 50 ms
        // after the down.
        long t = SystemClock.uptimeMillis();
        // Touch at x 10, y 10 with no meta keys.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While a finger is on the banner, a downward drag must not start a refresh.
        assertFalse(refresh.isEnabled());
        // the list around the banner takes the gesture over
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // If a cancel left refreshing disabled, pull-to-refresh would stay off after the gesture
        // ended.
        assertTrue(refresh.isEnabled());
    }
}
