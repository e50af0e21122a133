/*
 * Drives an e-card purchase through its screens against the stub server: picking card counts,
 * confirming the order, choosing a pay channel, and reading the result screen. Each test resets
 * the server and logs member A in first. Screens are followed by taking the next started Intent
 * from an activity's shadow and building the target activity from it, so no screen exists until
 * the test builds it. waitForUnpaidResult covers the Alipay path for both tests. The second test
 * also goes through the WeChat entry screen and checks that unpaid orders send no purchase
 * broadcast and add no cards.
 */
package com.callemex.wumartmms.activity;

import static com.callemex.wumartmms.activity.ECardWalletTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.quantity.Provider;
import com.callemex.wumartmms.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Buying e-cards: BuyECardAct → ConfirmECardOrderAct → ChoosePayMethodAct → the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BuyECardTest {

    private static final String A = "13800000001";

    /** The Alipay stand-in answers unpaid: the pay method screen opens the result screen with that. */
    private static void waitForUnpaidResult(ChoosePayMethodAct pay) {
        // A one-element array lets the polling lambda keep the Intent it found, since a lambda may
        // only capture effectively final locals.
        Intent[] result = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored on the poll that finds it
        // rather than read a second time.
        TestUtil.waitFor(() -> (result[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(CommonResultAct.class.getName(), result[0].getComponent().getClassName());
        // The status string is handed to CommonResultAct as is; building that screen next must
        // raise the payment-failed toast.
        assertEquals("6001", result[0].getStringExtra("resultStatus"));
        Robolectric.buildActivity(CommonResultAct.class, result[0]).setup();
        assertEquals("抱歉,支付失败!", ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login(A, null);
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Clicks one button of one counter widget the given number of times: counterId picks the
     * counter, id picks btn_jia or btn_jian inside it.
     */
    private static void tap(BuyECardAct act, int counterId, int id, int times) {
        for (int i = 0; i < times; i++) {
            act.findViewById(counterId).findViewById(id).performClick();
        }
    }

    @Test
    public void pickCardsConfirmOrderAndPay() {
        EMTAct wallet = ECardWalletTest.openWallet(2);
        wallet.findViewById(R.id.emt_buy_card).performClick();
        BuyECardAct buy = Robolectric.buildActivity(BuyECardAct.class, next(wallet, BuyECardAct.class)).setup().get();
        // With every counter at zero, buying must show the warning dialog instead of starting the
        // confirm screen; its sure button dismisses it.
        buy.findViewById(R.id.btn_buy_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请至少选择1张电子e卡", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();

        // Worked taps: two on jiajian100 and one on jiajian500 give 3 cards and 2×100 + 500 = 700,
        // while one plus then two minus on jiajian10 must leave that counter at zero rather than
        // negative.
        tap(buy, R.id.jiajian100, R.id.btn_jia, 2);
        tap(buy, R.id.jiajian500, R.id.btn_jia, 1);
        tap(buy, R.id.jiajian10, R.id.btn_jia, 1);
        tap(buy, R.id.jiajian10, R.id.btn_jian, 2);
        buy.findViewById(R.id.btn_buy_now).performClick();
        ConfirmECardOrderAct confirm = Robolectric.buildActivity(ConfirmECardOrderAct.class,
                next(buy, ConfirmECardOrderAct.class)).setup().get();
        assertEquals("共计 3张卡  合计：", text(confirm, R.id.tv_total_ecard));
        assertEquals("￥700.0", text(confirm, R.id.tv_total_ecard_price));
        ViewGroup rows = confirm.findViewById(R.id.lv_order_ecard);
        // Only counters above zero get a row, so the 100 and 500 groups give two rows, the first
        // showing ×2.
        assertEquals(2, rows.getChildCount());
        assertEquals("×2", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());

        confirm.findViewById(R.id.btn_submit_ecard_order).performClick();
        Intent choose = next(confirm, ChoosePayMethodAct.class);
        // One comma-separated entry per card, so the two 100 cards appear twice.
        assertEquals("100,100,500", choose.getStringExtra(ChoosePayMethodAct.ChoosePayCardMolds));
        ChoosePayMethodAct pay = Robolectric.buildActivity(ChoosePayMethodAct.class, choose).setup().get();
        assertEquals("￥700.0", text(pay, R.id.tv_price));
        pay.findViewById(R.id.imgbtn_zhifubao).performClick();
        // the server made a signed order, which the Alipay stand-in leaves unpaid
        waitForUnpaidResult(pay);
        // The server was reset in setUp, so the only stored order is the one this tap created.
        Store.Order order = StubServer.store().orders.values().iterator().next();
        assertEquals("zfb", order.channel);
        assertEquals("100,100,500", order.cardMolds);
        assertEquals(700, order.amount, 0.001);
        // paraStr must contain a quoted sign parameter, showing the server signed the order string
        // it returned.
        assertTrue(order.paraStr.contains("&sign=\""));
    }

    @Test
    public void unpaidOrdersAddNoCard() {
        // Opens the pay screen directly with two cards and a float price of 1010, skipping the buy
        // and confirm screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayMethodAct.class)
                .putExtra(ChoosePayMethodAct.ChoosePayCardMolds, "10,1000")
                .putExtra(ChoosePayMethodAct.ChoosePayprice, 1010f);
        ChoosePayMethodAct pay = Robolectric.buildActivity(ChoosePayMethodAct.class, intent).setup().get();
        List<Intent> bought = new ArrayList<>();
        // Records any purchase-success broadcast; the test ends by requiring that none arrived.
        pay.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                bought.add(broadcast);
            }
        }, new IntentFilter(BaseActivity.MESSAGE_ECARD_BUY_SUCCESS_ACTION));

        // WeChat answers its entry screen, which hands the unpaid answer to the result screen
        pay.findViewById(R.id.imgbtn_weixin).performClick();
        Intent[] answer = new Intent[1];
        TestUtil.waitFor(() -> (answer[0] = shadowOf(pay).getNextStartedActivity()) != null);
        // The entry activity starts the result screen from its own creation, tagging it with the
        // WXPAY provider.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(Provider.WXPAY, result.getSerializableExtra("provider"));
        CommonResultAct failed = Robolectric.buildActivity(CommonResultAct.class, result).setup().get();
        assertEquals("很抱歉，支付遇到问题！", text(failed, R.id.tv_info));

        pay.findViewById(R.id.imgbtn_zhifubao).performClick();
        waitForUnpaidResult(pay);
        // Lets pending asynchronous work finish, so a late broadcast or order change would be
        // caught by the checks below.
        TestUtil.settle();
        assertTrue(bought.isEmpty());
        Store store = StubServer.store();
        // One order per tap, WeChat then Alipay, both still unpaid; A keeps two e-cards and the
        // pay screen stays open for another try.
        assertEquals(2, store.orders.size());
        for (Store.Order order : store.orders.values()) {
            assertEquals("unpaid", order.state);
        }
        assertEquals(2, store.ecardsOf(A).size());
        assertFalse(pay.isFinishing());
    }
}
