/*
 * Covers the e-card screen. open logs a member in, builds MyECardsAct, waits for the
 * card/searchECard request and settles, so that the tab fragments and their first rows exist.
 * Tests read rows from the usable and used fragments and tell their pictures apart by the drawable
 * resource each was created from. They then follow the intents that the buttons start. 13800000001
 * has one usable and one used card. 13800000002 has none until a test puts cards into the store
 * and returns from the buy screen, which makes the activity fetch again.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.fragment.MyUsableECardsFragment;
import com.callemex.wumartmms.fragment.MyUsedECardsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

/** The member's e-cards in two tabs (MyECardsAct, its tab fragments, MyECardAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyECardsActTest {

    /**
     * Set by open and read by row.
     */
    private MyECardsAct act;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Each test calls open itself, because the phone, and so the member's cards, differs between
     * tests.
     */
    private MyECardsAct open(String phone) {
        TestUtil.login(phone, "uuid-ecards");
        act = Robolectric.buildActivity(MyECardsAct.class).setup().get();
        // The wait ends once the request is recorded; settle follows so the reply has reached the
        // tabs and lists.
        TestUtil.waitFor(() -> StubServer.lastRequest("card/searchECard") != null);
        TestUtil.settle();
        return act;
    }

    /**
     * Returns the first laid-out row of that fragment's list, or null if the list has no rows.
     */
    private View row(Class<? extends Fragment> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((ListView) f.getView().findViewById(R.id.lv_my_ecards)).getChildAt(0);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private int background(View row) {
        // Drawables have no value equality, so the check compares the resource id that Robolectric
        // records for the drawable.
        return shadowOf(row.findViewById(R.id.imgv_conpon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsOfCardsRechargeBuyAndInvoice() {
        open("13800000001");
        // The screen also requests its banner when it opens.
        assertNotNull(StubServer.lastRequest("common/getBannerECard"));
        ViewGroup tabs = act.findViewById(R.id.ll_columnContent);
        assertEquals(2, tabs.getChildCount());
        // the code gives each tab's label its index as its id
        assertEquals("未使用 (1)", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("已使用(1)", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());

        // a usable 100 card: its picture and recharge, which opens BalanceRechargeAct with the card
        View usable = row(MyUsableECardsFragment.class);
        // A usable 100 card gets imgv100; the used 200 card below gets the separate imgv200_2
        // picture.
        assertEquals(R.drawable.imgv100, background(usable));
        assertEquals(View.VISIBLE, usable.findViewById(R.id.btn_recharge).getVisibility());
        usable.findViewById(R.id.btn_recharge).performClick();
        Intent recharge = shadowOf(act).getNextStartedActivity();
        assertEquals(BalanceRechargeAct.class.getName(), recharge.getComponent().getClassName());
        assertEquals("E100000000001", ((ECard) recharge.getParcelableExtra(BalanceRechargeAct.ECard_PARAM)).getCardNo());
        // a used 200 card: the used picture, no recharge
        View used = row(MyUsedECardsFragment.class);
        assertEquals(R.drawable.imgv200_2, background(used));
        assertEquals(View.GONE, used.findViewById(R.id.btn_recharge).getVisibility());

        act.findViewById(R.id.imgv_buyCard).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(BuyECardAct.class.getName(), buy.intent.getComponent().getClassName());
        // The buy screen is started for a result, with request code 16.
        assertEquals(16, buy.requestCode);

        act.findViewById(R.id.btn_invoice).performClick();
        assertEquals(InvoiceResultAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Opening the invoice screen also finishes this one.
        assertTrue(act.isFinishing());
    }

    @Test
    public void rechargedCardIsNoLongerOffered() {
        open("13800000001");
        row(MyUsableECardsFragment.class).findViewById(R.id.btn_recharge).performClick();
        BalanceRechargeAct recharge = Robolectric.buildActivity(BalanceRechargeAct.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The recharge screen finishes on success, and the store then marks the card with state 2.
        TestUtil.waitFor(recharge::isFinishing);
        assertEquals(2, StubServer.store().ecards.get("E100000000001").state);
        // the recharge success closes the screen that still listed the card as unused
        TestUtil.waitFor(act::isFinishing);
    }

    @Test
    public void noCardsThenBackFromBuying() {
        open("13800000002");
        // For a member with no cards, the empty view shows and the tab scroller is hidden.
        assertEquals(View.VISIBLE, act.findViewById(R.id.no_myecard).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.mColumnHorizontalScrollView).getVisibility());

        // bought one: back from BuyECardAct the cards are fetched again
        StubServer.store().ecards.put("E100000000009", new Store.ECard("E100000000009", 500, 1, "13800000002"));
        act.findViewById(R.id.imgv_buyCard).performClick();
        Intent buy = shadowOf(act).getNextStartedActivityForResult().intent;
        // Even a cancelled result from the buy screen triggers the refetch.
        shadowOf(act).receiveResult(buy, android.app.Activity.RESULT_CANCELED, null);
        ViewGroup tabs = act.findViewById(R.id.ll_columnContent);
        // Both tabs are rebuilt once the new reply arrives.
        TestUtil.waitFor(() -> tabs.getChildCount() == 2);
        assertEquals(View.GONE, act.findViewById(R.id.no_myecard).getVisibility());
        TestUtil.settle();
        assertEquals(R.drawable.imgv500, background(row(MyUsableECardsFragment.class)));

        // and again, with a card on the page already: the page shows both
        StubServer.store().ecards.put("E100000000010", new Store.ECard("E100000000010", 100, 1, "13800000002"));
        act.findViewById(R.id.imgv_buyCard).performClick();
        buy = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(buy, android.app.Activity.RESULT_CANCELED, null);
        // Counted through the row's parent list; two children means the existing page was updated
        // with both cards.
        TestUtil.waitFor(() -> ((ViewGroup) row(MyUsableECardsFragment.class).getParent()).getChildCount() == 2);
    }
}
