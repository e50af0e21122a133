package com.callemex.wumartmms.widget.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The guide overlay (ShowTipsView) over a target view. */
@RunWith(RobolectricTestRunner.class)
public class ShowTipsViewTest {

    private Activity act;
    private View target;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        target = new View(act);
        act.setContentView(target);
    }

    private ShowTipsView oneTimeTip() {
        ShowTipsView tip = new ShowTipsView(act);
        tip.setDisplayOneTime(true);
        tip.setDisplayOneTimeID(7);
        tip.setTarget(target);
        tip.show();
        TestUtil.settle();
        return tip;
    }

    @Test
    public void aOneTimeTipShowsOnlyOnce() {
        assertNotNull(oneTimeTip().getParent());
        // the same tip again: marked shown, it is never attached
        assertNull(oneTimeTip().getParent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void redrawingKeepsTheDimmingLight() {
        ShowTipsView tip = new ShowTipsView(act);
        // the target has no height, so no band is cut out: the whole overlay is dimmed at alpha 68
        tip.setTarget(target, 0, 0);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        tip.draw(new Canvas(screen));
        assertEquals(68, Color.alpha(screen.getPixel(50, 50)));
        screen.eraseColor(Color.TRANSPARENT);
        tip.draw(new Canvas(screen));
        assertEquals(68, Color.alpha(screen.getPixel(50, 50)));
    }
}
