/*
 * Tests the member's MT card list screen against the stub server: the rows shown, activation,
 * unbinding through a popup, closing the hint, and the empty state. open logs in with the given
 * phone, builds MtCardListAct, takes the RecyclerView that holds the rows, then waits for the
 * card-list request and lets the response bind. Member A (…001) has three cards with different
 * states; member B (…002) has none.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The member's MT cards (MtCardListAct on ZrcListView and the ListView form of LBaseAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MtCardListActTest {

    private MtCardListAct act;
    private RecyclerView rows;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    private void open(String phone) {
        TestUtil.login(phone, "uuid-mt");
        act = Robolectric.buildActivity(MtCardListAct.class).setup().get();
        // The rows live in the second child of the R.id.list container, so the test reaches the
        // RecyclerView by position rather than by id.
        rows = (RecyclerView) ((ViewGroup) act.findViewById(R.id.list)).getChildAt(1);
        // The request is recorded before its response is handled, so settle then runs the pending
        // work that fills the rows.
        TestUtil.waitFor(() -> StubServer.lastRequest("card/searchMtCardList") != null);
        TestUtil.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    @Test
    public void listActivateAndUnbind() {
        open("13800000001");
        assertEquals("我的美通卡", text(act, R.id.tv_titlebar_title));
        // All three of A's cards are listed, and with cards present the hint shows and the empty
        // text does not.
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, act.findViewById(R.id.mtcard_list_hitll).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.mtcard_list_emptyTv).getVisibility());

        // MT0001 is not activated: activate opens InvokeMtCardAct with the card
        View first = rows.getChildAt(0);
        assertEquals("激活", text(first, R.id.mtcard_invoke));
        first.findViewById(R.id.mtcard_invoke).performClick();
        assertEquals(InvokeMtCardAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        View second = rows.getChildAt(1);
        assertEquals("已激活", text(second, R.id.mtcard_invoke));
        // An activated card's button reads "已激活" and is disabled, so it cannot be activated twice.
        assertFalse(second.findViewById(R.id.mtcard_invoke).isEnabled());

        // unbind MT0002: asked in the popup, sent, the list reloads
        second.findViewById(R.id.unwrap).performClick();
        // The confirmation is a PopupWindow, found through the application shadow's latest popup;
        // byText finds its "解绑" control.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MainActTest.byText(popup, "解绑").performClick();
        TestUtil.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MT0002", StubServer.lastRequest("card/unbindMtCard").params.get("mtcardAlias"));
        // The server clears the card's owner, and the reload drops the list to two rows.
        assertNull(StubServer.store().mtCards.get("MT0002").ownerPhone);
        TestUtil.waitFor(() -> rows.getChildCount() == 2);

        // the hint closes for good
        act.findViewById(R.id.mtcard_list_closehit).performClick();
        // The main looper is advanced one second, so any delayed work queued by the close runs
        // before visibility is checked.
        shadowOf(act.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, act.findViewById(R.id.mtcard_list_hitll).getVisibility());
    }

    @Test
    public void activatedCardShowsActive() {
        open("13800000001");
        rows.getChildAt(0).findViewById(R.id.mtcard_invoke).performClick();
        // The activation screen is built from the intent the list just started, so it receives
        // MT0001.
        InvokeMtCardAct invoke = Robolectric.buildActivity(InvokeMtCardAct.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        // Two entries in the same field: first the card number's last six digits, then the
        // activation code.
        for (String digits : new String[] {"001111", "888888"}) {// number's last 6, then the code
            ((TextView) invoke.findViewById(R.id.pwv_cardno)).setText(digits);
            TestUtil.settle();
        }
        // Activation finishes the screen; the list then reloads on its own and shows MT0001 as
        // activated with its 500.0 balance.
        TestUtil.waitFor(invoke::isFinishing);
        // the list reloads on the activation's broadcast
        TestUtil.waitFor(() -> "已激活".equals(text(rows.getChildAt(0), R.id.mtcard_invoke)));
        assertEquals("500.0元", text(rows.getChildAt(0), R.id.mtcard_balance));
    }

    @Test
    public void noCardsShowsTheEmptyView() {
        // Member B has no cards: zero rows, the empty text shown and the hint hidden.
        open("13800000002");
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, act.findViewById(R.id.mtcard_list_emptyTv).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.mtcard_list_hitll).getVisibility());
    }
}
