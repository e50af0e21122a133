/*
 * Checks that a ShowTipsView marked to show only once appears once. Each test gets a new activity
 * whose whole content is a single target view. A helper shows a one-time tip with a fixed ID over
 * that view. Calling the helper twice must attach the first tip and leave the second unattached.
 */
package com.callemex.wumartmms.widget.tips;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide overlay (ShowTipsView) over a target view. */
@RunWith(RobolectricTestRunner.class)
public class ShowTipsViewTest {

    private Activity act;
    private View target;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        target = new View(act);
        // Puts the target in the activity's window, so the tip has something on screen to point
        // at.
        act.setContentView(target);
    }

    /**
     * Each call builds a new tip, but the ID is always 7. A second call therefore uses the same
     * one-time marker as the first.
     */
    private ShowTipsView oneTimeTip() {
        ShowTipsView tip = new ShowTipsView(act);
        tip.setDisplayOneTime(true);
        tip.setDisplayOneTimeID(7);
        tip.setTarget(target);
        tip.show();
        // Called before the caller reads getParent(), so the check sees the tip after show() has
        // run.
        TestUtil.settle();
        return tip;
    }

    @Test
    public void aOneTimeTipShowsOnlyOnce() {
        // The first tip with ID 7 is attached to a parent.
        assertNotNull(oneTimeTip().getParent());
        // the same tip again: marked shown, it is never attached
        assertNull(oneTimeTip().getParent());
    }
}
