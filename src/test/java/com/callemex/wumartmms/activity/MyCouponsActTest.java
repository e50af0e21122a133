/*
 * Checks the coupon screen, which sorts the logged-in member's coupons into three status tabs. The
 * tabs are built at run time inside ll_columnContent and paged by a ViewPager. setUp adds a coupon
 * to the store, builds the activity once and waits until all three tabs exist, so every test
 * starts with the counts loaded. page finds the live tab fragment of a given class through the
 * support FragmentManager and returns its list, whose adapter items are the Coupons beans.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.Coupons;
import com.callemex.wumartmms.fragment.MyOutOfDateCouponsFragment;
import com.callemex.wumartmms.fragment.MyUsableCouponsFragment;
import com.callemex.wumartmms.fragment.MyUsedCouponsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** The member's coupons in three tabs by status (MyCouponsAct and its tab fragments). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyCouponsActTest {

    /**
     * Set in setUp and shared by the helpers.
     */
    private MyCouponsAct act;
    private ViewGroup tabs;
    private ViewPager pager;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login("13800000001", "uuid-coupons");
        // seeded: A1001 usable, A1005 used; A1003's activity has ended, so it reads as expired
        StubServer.store().members.get("13800000001").coupons.add(new Store.MemberCoupon("A1003", 0, "2026.01.01 10:00:00"));
        // Built only after the extra coupon is in the store, so the first fetch already includes
        // it.
        act = Robolectric.buildActivity(MyCouponsAct.class).setup().get();
        tabs = act.findViewById(R.id.ll_columnContent);
        pager = act.findViewById(R.id.mViewPager);
        // The tabs are added only after the coupon data arrives, so their count marks the load as
        // done.
        TestUtil.waitFor(() -> tabs.getChildCount() == 3);
    }

    /** The tab's label (the code gives tv_column the tab's index as its id). */
    private TextView label(int i) {
        // Each tab is a group whose first child is its label.
        return (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
    }

    private String tab(int i) {
        return label(i).getText().toString();
    }

    /** The list of a tab's page. */
    private ListView page(Class<? extends Fragment> type) {
        // Settles first, because the fragment for a tab selected just before may not be attached
        // yet.
        TestUtil.settle();
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_my_coupons);
            }
        }
        // Fails with the fragment's class name, so a missing page is easy to tell apart from an
        // empty list.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void tabsSplitByStatusAndACouponOpensItsDetail() {
        // The exact spacing matters: only the first label has a space before its count.
        assertEquals("未使用 (1)", tab(0));
        assertEquals("已过期(1)", tab(1));
        assertEquals("已使用(1)", tab(2));
        assertTrue(label(0).isSelected());

        ListView usable = page(MyUsableCouponsFragment.class);
        assertEquals("满100减10元", ((Coupons) usable.getAdapter().getItem(0)).getTitle());
        // The click target is ll_coupons inside the row, not the row itself.
        usable.getChildAt(0).findViewById(R.id.ll_coupons).performClick();
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(CommonIntroduceAct.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets what = 4 and the whole coupon as a serializable extra.
        assertEquals(4, detail.getIntExtra("what", -1));
        assertEquals("A1001", ((Coupons) detail.getSerializableExtra("coupon")).getActivityNo());

        // a tab shows its page
        tabs.getChildAt(2).performClick();
        // A tab click moves the pager to that index and moves the selected state from the old
        // label to the new one.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(label(2).isSelected());
        assertFalse(label(0).isSelected());
        assertEquals("A1005", ((Coupons) page(MyUsedCouponsFragment.class).getAdapter().getItem(0)).getActivityNo());
        tabs.getChildAt(1).performClick();
        assertEquals("A1003", ((Coupons) page(MyOutOfDateCouponsFragment.class).getAdapter().getItem(0)).getActivityNo());
    }
}
