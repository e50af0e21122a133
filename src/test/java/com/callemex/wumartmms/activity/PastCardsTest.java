/*
 * Opens the two past-card lists both from the wallet screen and directly by intent for a member
 * with no cards. The wallet path uses ECardWalletTest's helpers to open the wallet, switch its
 * segment and take the started intent. open waits until the pull-to-refresh indicator of
 * BaseRecyclerActivity stops, which the tests treat as the end of the first load. Only then does a
 * test read the adapter, the list or the empty view.
 */
package com.callemex.wumartmms.activity;

import static com.callemex.wumartmms.activity.ECardWalletTest.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.ECard;
import com.callemex.wumartmms.bean.MtCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The wallet's "past cards" link: used e-cards (ECardPastAct) and spent MT cards (MtCardPastAct). */
@RunWith(RobolectricTestRunner.class)
public class PastCardsTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Works for any BaseRecyclerActivity, because it uses only the shared commonRefresh field.
     */
    private static <T extends BaseRecyclerActivity> T open(Class<T> type, Intent intent) {
        T act = Robolectric.buildActivity(type, intent).setup().get();
        TestUtil.waitFor(() -> !act.commonRefresh.isRefreshing());
        return act;
    }

    private static String emptyText(BaseRecyclerActivity act) {
        // Reads the message inside the shared empty view, which each past-card screen fills with
        // its own text.
        return ((TextView) act.emptyView.findViewById(R.id.tv_empty_view_message)).getText().toString();
    }

    @Test
    public void pastLinkOpensUsedECardsAndSpentMtCards() {
        TestUtil.login("13800000001", null);
        EMTAct wallet = ECardWalletTest.openWallet(2);
        wallet.findViewById(R.id.goto_past).performClick();
        ECardPastAct eCards = open(ECardPastAct.class, next(wallet, ECardPastAct.class));
        assertEquals(1, eCards.adapter.getItemCount());
        assertEquals("E100000000002", ((ECard) eCards.adapter.getItem(0)).getCardNo());
        // With one past card, the empty view stays hidden.
        assertEquals(View.GONE, eCards.emptyView.getVisibility());

        ((ViewGroup) wallet.getSegmentControl()).getChildAt(1).performClick();
        ECardWalletTest.waitRows(wallet, 3);
        TextView past = wallet.findViewById(R.id.goto_past);
        assertEquals(View.VISIBLE, past.getVisibility());
        // On the MT tab the past link stays visible but shows its own text.
        assertEquals("查看已消费完的作废卡 ->", past.getText().toString());
        past.performClick();
        MtCardPastAct mtCards = open(MtCardPastAct.class, next(wallet, MtCardPastAct.class));
        assertEquals(1, mtCards.adapter.getItemCount());
        assertEquals("MT0003", ((MtCard) mtCards.adapter.getItem(0)).getMtcardAlias());
        View row = mtCards.commonList.findViewHolderForAdapterPosition(0).itemView;
        // A spent MT card's row hides its state label.
        assertEquals(View.GONE, row.findViewById(R.id.txt_state).getVisibility());
    }

    @Test
    public void emptyPastListsShowTheirEmptyView() {
        TestUtil.login("13800000002", null);
        // Opened directly, without the wallet; 13800000002 has no past cards, so both lists show
        // their own empty message.
        ECardPastAct eCards = open(ECardPastAct.class, new Intent(RuntimeEnvironment.getApplication(), ECardPastAct.class));
        assertEquals(View.VISIBLE, eCards.emptyView.getVisibility());
        assertEquals("暂无已充值的作废卡", emptyText(eCards));
        MtCardPastAct mtCards = open(MtCardPastAct.class, new Intent(RuntimeEnvironment.getApplication(), MtCardPastAct.class));
        assertEquals(View.VISIBLE, mtCards.emptyView.getVisibility());
        assertEquals("暂无已消费完的作废卡", emptyText(mtCards));
    }
}
