/*
 * Drives the bank-card screens under Robolectric against an in-process stub server. Each test logs
 * a seeded member in, builds an activity and polls with TestUtil.waitFor until the asynchronous
 * server reply has reached the views. Robolectric only records the intents an activity starts and
 * never launches them. The add-card test therefore hands each captured intent to the next screen
 * itself: list, card number, card details, then SMS code. It then feeds RESULT_OK back through
 * receiveResult in reverse order. The StubServer store is shared by all tests, and setUp resets it
 * before each one.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.AddBank;
import com.callemex.wumartmms.widget.PasswordInputView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The other version's bank cards: the list, adding a card in three steps, the card actions. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardActTest {

    /**
     * The member whose store entry the tests read and change; the list tests rely on it starting
     * with exactly one bound card.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        StubServer.start();
        // reset is relied on to put the seeded store back before every test, so the one-card
        // starting count does not depend on test order.
        StubServer.reset();
        TestUtil.login(PHONE, "uuid-bank");
    }

    /**
     * Assumes the RecyclerView is the second child of R.id.list; reordering that layout's children
     * makes this cast fail.
     */
    private static RecyclerView rows(Activity act) {
        return (RecyclerView) ((ViewGroup) act.findViewById(R.id.list)).getChildAt(1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity act, int id) {
        // Reads through the decor view so that title-bar ids outside the content layout are found
        // too.
        return text(act.getWindow().getDecorView(), id);
    }

    private static <T extends Activity> T start(Class<T> type, Intent from) {
        // setup() runs the lifecycle through resume, so the screen is live before the test touches
        // it.
        return Robolectric.buildActivity(type, from).setup().get();
    }

    @Test
    public void noBoundCardShowsTheEmptyView() {
        // Cleared before the activity is built, so its first bank/getList reply already has no
        // cards.
        StubServer.store().members.get(PHONE).bankCards.clear();
        MyBankCardAct act = Robolectric.buildActivity(MyBankCardAct.class).setup().get();
        TestUtil.waitFor(() -> act.findViewById(R.id.mybank_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(act).getChildCount());
    }

    @Test
    public void listsTheBoundCards() {
        MyBankCardAct act = Robolectric.buildActivity(MyBankCardAct.class).setup().get();
        TestUtil.waitFor(() -> rows(act).getChildCount() == 1);
        // set up once, after the title bar is found: one request
        assertEquals(1, StubServer.requests().stream().filter(r -> r.path.equals("bank/getList")).count());
        assertEquals("银行卡", text(act, R.id.tv_titlebar_title));
        View row = rows(act).getChildAt(0);
        assertEquals("第一测试银行\n1", text(row, R.id.li_item_bank_name));
        assertEquals("1234", text(row, R.id.li_item_bank_num));
        assertEquals(View.GONE, act.findViewById(R.id.mybank_empty).getVisibility());

        // the title bar's more opens the card actions
        act.findViewById(R.id.btn_titlebar_more).performClick();
        // getNextStartedActivity removes the recorded intent, so a later lookup sees only intents
        // started afterwards.
        assertEquals(BankCardDetailAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // the back button closes the screen
        act.findViewById(R.id.btn_titlebar_left).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void addsACardInThreeSteps() {
        ActivityController<MyBankCardAct> list = Robolectric.buildActivity(MyBankCardAct.class).setup();
        MyBankCardAct act = list.get();
        TestUtil.waitFor(() -> rows(act).getChildCount() == 1);

        // add: the holder's name from bank/addCard
        act.findViewById(R.id.mybank_addcard).performClick();
        // peek waits without consuming the intent; the get on the next line then takes it off the
        // queue.
        TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        Intent toAdd = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("张三", toAdd.getStringExtra(AddBankAct.USER_NAME));

        // step 1: the card number, checked against the bank's card type (a credit card here)
        AddBankAct add = start(AddBankAct.class, toAdd);
        // The bank name field must not be editable at this step.
        assertFalse(add.findViewById(R.id.addBankName).isEnabled());
        ((TextView) add.findViewById(R.id.addBankCard)).setText("6256780000001234");
        // The field regroups the digits in fours as they are set: the 16 digits 6256780000001234
        // read back as "6256 7800 0000 1234".
        assertEquals("6256 7800 0000 1234", text(add, R.id.addBankCard));
        add.findViewById(R.id.addBankNext).performClick();
        TestUtil.waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent toNext = shadowOf(add).getNextStartedActivityForResult().intent;

        // step 2: a credit card asks expiry, CVV and the bank's phone
        AddBankNextAct next = start(AddBankNextAct.class, toNext);
        // The type line joins the bank name and the card kind that the card-type lookup returned
        // for this number.
        assertEquals("第一测试银行 信用卡", text(next, R.id.bank_next_type));
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_time).getVisibility());
        next.findViewById(R.id.bank_next).performClick();
        // Pressing next with no expiry picked is refused with a toast, before the CVV or phone are
        // checked.
        assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
        next.findViewById(R.id.bank_next_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_confirm).performClick();
        Calendar now = Calendar.getInstance();
        // The date dialog is confirmed unscrolled, so it keeps the current month and year. MONTH
        // is zero-based, hence the +1. The year keeps its last two digits, and both parts are
        // zero-padded, so a MONTH of 0 prints as 01.
        String indate = String.format("%02d/%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        assertEquals(indate, text(next, R.id.bank_next_time));
        ((TextView) next.findViewById(R.id.bank_next_code)).setText("123");
        ((TextView) next.findViewById(R.id.bank_next_phone)).setText("13900000009");
        next.findViewById(R.id.bank_next).performClick();
        // get, not peek, since once the fields are valid the next screen starts synchronously on
        // the click.
        Intent toFinish = shadowOf(next).getNextStartedActivityForResult().intent;
        // The AddBank parcel carries the step-2 details on to the SMS screen; the phone typed here
        // must arrive unchanged.
        AddBank addBank = toFinish.getParcelableExtra(AddBankFinishAct.CARD_MESSAGE);
        assertEquals("13900000009", addBank.getPhone());

        // step 3: the SMS code; the field stays typable
        AddBankFinishAct finish = start(AddBankFinishAct.class, toFinish);
        finish.findViewById(R.id.btnGetmessageauth).performClick();
        assertTrue(finish.findViewById(R.id.etxtPwd).isEnabled());
        // Waits until the stub has issued a code for the bank phone from step 2, not for the login
        // phone.
        TestUtil.waitFor(() -> StubServer.lastBankSmsCode("13900000009") != null);
        // The expiry picked in step 2 reaches the getSMS request in the same MM/YY form that the
        // screen showed.
        assertEquals(indate, StubServer.lastRequest("bank/getSMS").params.get("indate"));

        // a wrong code: the server's message, the screen stays
        ((TextView) finish.findViewById(R.id.etxtPwd)).setText("0");
        // Cleared so that the wait below ends on the toast from this submit, not on one left over
        // from an earlier step.
        ShadowToast.reset();
        finish.findViewById(R.id.bankFinish).performClick();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(finish.isFinishing());

        ((TextView) finish.findViewById(R.id.etxtPwd)).setText(StubServer.lastBankSmsCode("13900000009"));
        finish.findViewById(R.id.bankFinish).performClick();
        TestUtil.waitFor(finish::isFinishing);
        assertEquals("添加银行卡成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());
        // The member's store entry now holds the seeded card plus the new one.
        assertEquals(2, StubServer.store().members.get(PHONE).bankCards.size());

        // RESULT_OK closes the two earlier steps and reloads the list
        shadowOf(next).receiveResult(toFinish, Activity.RESULT_OK, null);
        assertTrue(next.isFinishing());
        shadowOf(add).receiveResult(toNext, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        shadowOf(act).receiveResult(toAdd, Activity.RESULT_OK, null);
        // The list fetches again on RESULT_OK and now shows the added card as a second row.
        TestUtil.waitFor(() -> rows(act).getChildCount() == 2);
    }

    @Test
    public void cardTypeCheck() {
        // Built directly with only the holder-name extra, skipping the list screen.
        AddBankAct add = start(AddBankAct.class, new Intent().putExtra(AddBankAct.USER_NAME, "张三"));
        // too short: no request
        ((TextView) add.findViewById(R.id.addBankCard)).setText("62123400");
        add.findViewById(R.id.addBankNext).performClick();
        assertEquals("您输入的银行卡不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
        // An 8-digit number is rejected locally, so no card-type request is recorded; the
        // assertNull relies on the store reset in setUp.
        assertNull(StubServer.lastRequest("bank/getCardType"));
        // a number of no known bank: the server refuses it
        ((TextView) add.findViewById(R.id.addBankCard)).setText("9999990000001234");
        add.findViewById(R.id.addBankNext).performClick();
        TestUtil.waitFor(() -> "暂不支持该银行的银行卡".equals(ShadowToast.getTextOfLatestToast()));
        // A refused lookup starts no next step.
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        // a debit card: no expiry or CVV rows, only the phone is asked
        ((TextView) add.findViewById(R.id.addBankCard)).setText("6227000000001234");
        add.findViewById(R.id.addBankNext).performClick();
        TestUtil.waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        AddBankNextAct next = start(AddBankNextAct.class, shadowOf(add).getNextStartedActivityForResult().intent);
        assertEquals("第二测试银行 储蓄卡", text(next, R.id.bank_next_type));
        // For a debit card both the expiry and the CVV rows are hidden.
        assertEquals(View.GONE, next.findViewById(R.id.rl_time).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.rl_code).getVisibility());
        next.findViewById(R.id.bank_next).performClick();
        assertEquals("请输入银行预留手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardActionsUnbindAndReset() {
        // Built with no intent extras.
        BankCardDetailAct act = Robolectric.buildActivity(BankCardDetailAct.class).setup().get();
        assertEquals("银行卡详情", text(act, R.id.tv_titlebar_title));
        // more: the action sheet, unbind: the second dialog, unbind there: the pay password
        act.findViewById(R.id.btn_titlebar_more).performClick();
        // Each dialog button opens the next dialog, so getLatestDialog is read again after every
        // click.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unbind_btn).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(InputPwdAct.class.getName(), ask.intent.getComponent().getClassName());
        // The detail screen asks for the pay password with REQ_INPUT_PWD as its request code.
        assertEquals(BankCardDetailAct.REQ_INPUT_PWD, ask.requestCode);

        // InputPwdAct gives the checked password back instead of going on to the pay code
        InputPwdAct input = start(InputPwdAct.class, ask.intent);
        ((PasswordInputView) input.findViewById(R.id.grid_passwordview)).setText("123456");
        TestUtil.waitFor(input::isFinishing);
        // Pops every intent the password screen started, until none is left, and checks that none
        // of them is ScanCodePayAct.
        for (Intent started; (started = shadowOf(input).getNextStartedActivity()) != null; ) {
            assertNotEquals(ScanCodePayAct.class.getName(), started.getComponent().getClassName());
        }
        // The password screen finishes with REQ_INPUT_PWD as its result code, not RESULT_OK, and
        // the detail screen accepts that code.
        assertEquals(BankCardDetailAct.REQ_INPUT_PWD, shadowOf(input).getResultCode());
        Intent back = shadowOf(input).getResultIntent();
        shadowOf(act).receiveResult(ask.intent, shadowOf(input).getResultCode(), back);
        // The detail screen shows the pwd extra from the returned intent in its toast.
        assertEquals("解绑密码：" + back.getStringExtra("pwd"), ShadowToast.getTextOfLatestToast());

        // reset opens the pay password reset
        act.findViewById(R.id.btn_titlebar_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reset_pay_pwd).performClick();
        assertEquals(SettingPwdNextAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
