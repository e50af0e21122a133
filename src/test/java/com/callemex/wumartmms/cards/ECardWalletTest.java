package com.callemex.wumartmms.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.activity.BalanceRechargeAct;
import com.callemex.wumartmms.activity.EMTAct;
import com.callemex.wumartmms.bean.ECard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ECardWalletTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login("13800000001", null);
    }

    @Test
    public void rechargeMovesCardIntoBalance() {
        EMTAct wallet = Robolectric.buildActivity(EMTAct.class).setup().get();
        final RecyclerView list = wallet.findViewById(R.id.common_list);
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        System.out.println("goto_past " + wallet.findViewById(R.id.goto_past).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_rechange).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(BalanceRechargeAct.class.getName(), next.getComponent().getClassName());
        ECard card = next.getParcelableExtra(BalanceRechargeAct.ECard_PARAM);
        assertEquals("E100000000001", card.getCardNo());
    }
}
