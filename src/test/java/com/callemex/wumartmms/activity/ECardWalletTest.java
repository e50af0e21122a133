/*
 * Tests the e-card tab of EMTAct, recharging through BalanceRechargeAct, and the wallet's step
 * guide, all against the stub server. openWallet and waitRows wait for the list that loads
 * asynchronously. row and next let a test tap a card and follow the intent it starts, and
 * tipOfStep drives one guide step through its tip. openWallet and next are package-visible
 * statics, and BuyECardTest uses them to start from this wallet. Each test resets the server and
 * logs in member A or B before building the wallet.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.widget.tips.ShowTipsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The card wallet's e-card tab (EMTAct + ECardFragment) and the recharge screen. */
@RunWith(RobolectricTestRunner.class)
public class ECardWalletTest {

    private static final String A = "13800000001";
    private static final String B = "13800000002";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** Opens the wallet and waits for the shown tab's list (header row + cards). */
    static EMTAct openWallet(int rows) {
        EMTAct wallet = Robolectric.buildActivity(EMTAct.class).setup().get();
        waitRows(wallet, rows);
        return wallet;
    }

    /** Waits for the shown list (found anew: a tab switch replaces it) to hold that many rows. */
    static RecyclerView waitRows(EMTAct wallet, int rows) {
        // Both the item count and a bound holder for the last row are required, since the count
        // can be right before layout; with rows of 0 the lookup at position -1 can never pass.
        TestUtil.waitFor(() -> {
            RecyclerView list = wallet.findViewById(R.id.common_list);
            return list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null;
        });
        // Looked up again because a tab switch may have replaced the list during the wait.
        return wallet.findViewById(R.id.common_list);
    }

    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Same check as in the coupon tests but for any Activity; it consumes the next started intent.
     */
    static Intent next(Activity act, Class<?> expected) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the given step of a StepsView, then the "got it" button of the tip it shows. */
    static void tipOfStep(Activity act, int stepsId, int step) {
        ((ViewGroup) act.findViewById(stepsId)).getChildAt(step).performClick();
        // The tip is added as the decor view's last child; wait until it is a ShowTipsView with
        // content, tap its first child, and require that it is gone afterwards.
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        TestUtil.waitFor(() -> {
            View top = decor.getChildAt(decor.getChildCount() - 1);
            return top instanceof ShowTipsView && ((ViewGroup) top).getChildCount() > 0;
        });
        ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0).performClick();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof ShowTipsView);
    }

    @Test
    public void rechargeMovesCardIntoBalance() {
        TestUtil.login(A, null);
        // Two rows: the header and the one usable card.
        EMTAct wallet = openWallet(2);
        // the used card is left out of the list and offers the past cards instead
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.goto_past).getVisibility());
        RecyclerView list = wallet.findViewById(R.id.common_list);
        // Row 1 is the card; its recharge button passes it to the recharge screen as ECard_PARAM.
        row(list, 1, R.id.item_rechange).performClick();
        Intent intent = next(wallet, BalanceRechargeAct.class);
        assertEquals("E100000000001", ((ECard) intent.getParcelableExtra(BalanceRechargeAct.ECard_PARAM)).getCardNo());

        BalanceRechargeAct recharge = Robolectric.buildActivity(BalanceRechargeAct.class, intent).setup().get();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The recharge screen finishes itself on success, so the test waits for that before
        // reading the toast.
        TestUtil.waitFor(recharge::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        Store store = StubServer.store();
        // Worked numbers: A's balance starts at 150, as the refused-card test confirms, and
        // recharging this 100 card gives 250, with the card's state set to 2.
        assertEquals(2, store.ecards.get("E100000000001").state);
        assertEquals(250, store.members.get(A).balanceAmt, 0.001);
        // the wallet reloads on the broadcast: no usable card left
        waitRows(wallet, 1);
        TestUtil.waitFor(() -> wallet.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Any broadcast with the main-refresh action in the app's sent list satisfies the check.
        boolean mainRefresh = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            mainRefresh |= BaseActivity.MESSAGE_SET_MAIN_REFRESH_ACTION.equals(sent.getAction());
        }
        assertTrue(mainRefresh);
    }

    @Test
    public void usedCardIsRefused() {
        TestUtil.login(A, null);
        // A card built locally with state 2, the state a recharged card gets; the server refuses
        // it, and the balance stays at 150.
        ECard used = new ECard();
        used.setCardNo("E100000000002");
        used.setSum(200);
        used.setState(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceRechargeAct.class)
                .putExtra(BalanceRechargeAct.ECard_PARAM, used);
        BalanceRechargeAct recharge = Robolectric.buildActivity(BalanceRechargeAct.class, intent).setup().get();
        recharge.findViewById(R.id.btn_recharge).performClick();
        TestUtil.waitFor(() -> "该电子e卡已充值，不能重复使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals(150, StubServer.store().members.get(A).balanceAmt, 0.001);
    }

    @Test
    public void stepGuideLeadsThroughBuyRechargeAndPassword() {
        // Gives member B a single card E9 of 300 in state 1, so the guide's first step counts as
        // done.
        StubServer.store().ecards.put("E9", new Store.ECard("E9", 300, 1, B));
        TestUtil.login(B, null);
        EMTAct wallet = openWallet(2);
        // member B never paid: the guide shows, its first step done (B has a card)
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.emt_steps_lay).getVisibility());
        ViewGroup steps = wallet.findViewById(R.id.emt_steps);
        assertTrue(steps.getChildAt(0).isSelected());
        assertFalse(steps.getChildAt(1).isSelected());

        // Step 0's tip leads to buying, step 1's tip to recharging B's only card E9, and step 2
        // opens password setting with a plain click.
        tipOfStep(wallet, R.id.emt_steps, 0);
        next(wallet, BuyECardAct.class);
        tipOfStep(wallet, R.id.emt_steps, 1);
        Intent recharge = next(wallet, BalanceRechargeAct.class);
        assertEquals("E9", ((ECard) recharge.getParcelableExtra(BalanceRechargeAct.ECard_PARAM)).getCardNo());
        steps.getChildAt(2).performClick();
        next(wallet, SettingPwdNextAct.class);
    }
}
