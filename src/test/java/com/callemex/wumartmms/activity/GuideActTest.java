/*
 * Checks the five-page guide: its pager holds five pages and the enter control stays hidden until
 * the last page is shown. Tapping enter there starts MainAct and finishes the guide.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The five-page guide (GuideAct, GuideAdapter). */
@RunWith(RobolectricTestRunner.class)
public class GuideActTest {

    @Test
    public void enterOnTheLastPageOpensTheHome() {
        GuideAct act = Robolectric.buildActivity(GuideAct.class).setup().get();
        ViewPager pager = act.findViewById(R.id.guide_viewPager);
        View enter = act.findViewById(R.id.guide_enter);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());

        // Passing false jumps straight to the page without a scroll animation; settle then lets
        // the page-change handling run before the visibility is read. Page 3 is the fourth page,
        // so enter must still be hidden.
        pager.setCurrentItem(3, false);
        TestUtil.settle();
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(4, false);
        TestUtil.settle();
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        // The started intent is read from the activity's shadow, and the guide must also be
        // finishing, so it does not stay on the back stack.
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
