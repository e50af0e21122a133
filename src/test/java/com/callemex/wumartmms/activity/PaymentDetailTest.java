/*
 * Checks PaymentDetailAct against the records StubServer holds for one member. The first test
 * opens the balance screen from the main screen's balance text and checks the header, the
 * newest-first rows, and the introduction link whose "what" extra is 5. The second loops over
 * detail types 1 to 3, checking the endpoint each reads, its first row, its title and its
 * introduction number. It then empties the wallet records to see the empty view. Each test resets
 * StubServer and clears homeAds before logging in.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The income and expense records of balance, change, points and rebate. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        StubServer.store().homeAds.clear();
    }

    /**
     * Takes a View rather than an activity, so the same helper reads list rows and the refresh
     * header.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceRecordsFromHomeAndTheirIntroduction() {
        TestUtil.login("13800000001", "uuid-detail");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        TextView balance = main.findViewById(R.id.tv_balance2);
        // The main screen fills the balance asynchronously; wait for it to have text before
        // clicking.
        TestUtil.waitFor(() -> balance.getText().length() > 0);
        balance.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentDetailAct.class.getName(), intent.getComponent().getClassName());

        PaymentDetailAct act = Robolectric.buildActivity(PaymentDetailAct.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.common_list);
        // Both the adapter count and the laid-out child count must reach 2, since the row checks
        // read views by child index.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("余额", act.title.getText().toString());
        assertEquals("余额 150.00元", text(act.commonRefresh, R.id.payment_count));
        // newest first
        assertEquals("门店消费", text(list.getChildAt(0), R.id.payment_whats));
        assertEquals("-50.00", text(list.getChildAt(0), R.id.payment_price));
        // Row 0 shows the date of balanceDetail entry 1, so the stored order is reversed on
        // screen.
        assertEquals(StubServer.store().members.get("13800000001").balanceDetail.get(1).itemDate,
                text(list.getChildAt(0), R.id.payment_date));
        assertEquals("电子e卡充值", text(list.getChildAt(1), R.id.payment_whats));

        act.commonRefresh.findViewById(R.id.payment_title).performClick();
        Intent intro = shadowOf(act).getNextStartedActivity();
        assertEquals(CommonIntroduceAct.class.getName(), intro.getComponent().getClassName());
        // Type 0, balance, maps to introduction 5; the loop below expects 6, 7 and 8 for types 1
        // to 3.
        assertEquals(5, intro.getIntExtra("what", -1));
    }

    @Test
    public void eachTypeReadsItsOwnList() {
        TestUtil.login("13800000001", "uuid-detail");
        // paths and first are indexed by detail type; index 0 is balance, covered by the test
        // above, so the loop starts at 1.
        String[] paths = {"balance/searchBalanceDetail", "balance/searchWalletDetail",
                "balance/searchIntegralBalanceDetail", "balance/searchRebateBalanceDetail"};
        String[] first = {"门店消费", "找零存入", "消费积分", "会员日返利"};
        for (int type = 1; type < 4; type++) {
            // The count extra is arbitrary here; only the list, the requests and the title are
            // checked.
            PaymentDetailAct act = Robolectric.buildActivity(PaymentDetailAct.class, new Intent()
                    .putExtra(PaymentDetailAct.PAYMENT_DETAIL_TYPE, type)
                    .putExtra(PaymentDetailAct.PAYMENT_DETAIL_COUNT, "x")).setup().get();
            RecyclerView list = act.findViewById(R.id.common_list);
            TestUtil.waitFor(() -> list.getChildCount() == 1);
            assertEquals(first[type], text(list.getChildAt(0), R.id.payment_whats));
            assertNotNull(StubServer.lastRequest(paths[type]));
            // e.g. type 2 builds its question from titles[2] and must have read
            // balance/searchIntegralBalanceDetail.
            assertEquals("什么是" + PaymentDetailAct.titles[type] + "?", text(act.commonRefresh, R.id.payment_title));
            act.commonRefresh.findViewById(R.id.payment_title).performClick();
            assertEquals(type + 5, shadowOf(act).getNextStartedActivity().getIntExtra("what", -1));
        }

        // no records: the empty view says so
        StubServer.store().members.get("13800000001").walletDetail.clear();
        // With walletDetail cleared, type 1 has no records to show.
        PaymentDetailAct empty = Robolectric.buildActivity(PaymentDetailAct.class, new Intent()
                .putExtra(PaymentDetailAct.PAYMENT_DETAIL_TYPE, 1)).setup().get();
        View emptyView = empty.findViewById(R.id.empty_view);
        // Also wait for the refresh to end, so the empty view is checked after the load and not
        // before it.
        TestUtil.waitFor(() -> !empty.commonRefresh.isRefreshing() && emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无收支明细", text(emptyView, R.id.tv_empty_view_message));
    }
}
