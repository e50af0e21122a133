/*
 * Follows the payment path from the home screen. pay logs in, opens MainAct, waits for the balance
 * to load, taps 付款 and returns the intent that the tap starts. That intent is InputPwdAct when the
 * member has a pay password and SettingPwdNextAct when not. After a correct password,
 * ScanCodePayAct requests a code from balance/getBarCode. Picking an MT card on the wheel dialog
 * requests a new code for that card and stores the choice, and a later visit reuses it. The stub
 * store keeps issued codes by bar code, so tests trace the shown code back to its phone and card.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.PasswordInputView;
import com.callemex.wumartmms.widget.WheelView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The pay code reached from the home screen's payment button. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // Cleared before each test, so the home screen opens with no ads.
        StubServer.store().homeAds.clear();
    }

    /** Logs the member in, opens the home screen, taps 付款 and returns the screen it opens. */
    static Intent pay(String phone) {
        TestUtil.login(phone, "uuid-pay");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        TextView balance = main.findViewById(R.id.tv_balance);
        // A non-empty balance is taken as the sign that the home data has loaded before 付款 is
        // tapped.
        TestUtil.waitFor(() -> balance.getText().length() > 0);
        // MainActTest.byText finds the button by its label rather than by an id.
        MainActTest.byText(main.getWindow().getDecorView(), "付款").performClick();
        TestUtil.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(BaseActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void payCodeFromPasswordToMethodChange() {
        Intent intent = pay("13800000001");
        assertEquals(InputPwdAct.class.getName(), intent.getComponent().getClassName());
        InputPwdAct input = Robolectric.buildActivity(InputPwdAct.class, intent).setup().get();
        ((PasswordInputView) input.findViewById(R.id.grid_passwordview)).setText("123456");
        // A correct password finishes the password screen, which then starts ScanCodePayAct.
        TestUtil.waitFor(input::isFinishing);
        Intent code = shadowOf(input).getNextStartedActivity();
        assertEquals(ScanCodePayAct.class.getName(), code.getComponent().getClassName());

        ScanCodePayAct act = Robolectric.buildActivity(ScanCodePayAct.class, code).setup().get();
        TestUtil.waitFor(() -> text(act, R.id.tv_barCode).length() > 0);
        // The screen shows the code with spaces, but the store is keyed by the bare digits.
        String barCode = text(act, R.id.tv_barCode).replace(" ", "");
        StubServer.Request req = StubServer.lastRequest("balance/getBarCode");
        assertEquals("1", req.params.get("type"));
        // Balance payment is sent as type 1 with the BALANCE_PAY constant as its cardId.
        assertEquals(ScanCodePayAct.BALANCE_PAY, req.params.get("cardId"));
        assertEquals("13800000001", StubServer.store().payCodes.get(barCode).phoneNo);
        assertEquals("余额支付  (150.00元)", text(act, R.id.tv_payMethod));
        // The one-dimensional code bitmap is 900 pixels wide and the QR-style code 400.
        assertEquals(900, ((BitmapDrawable) ((ImageView) act.findViewById(R.id.imgv_barCode)).getDrawable()).getBitmap().getWidth());
        assertEquals(400, ((BitmapDrawable) ((ImageView) act.findViewById(R.id.imgv_2DbarCode)).getDrawable()).getBitmap().getWidth());

        // tv_change: balance and the activated MT card with money left (MT0002) on the wheel
        TestUtil.waitFor(() -> StubServer.lastRequest("card/searchActivitedMtCardList") != null);
        // The wheel is filled from the MT card list, so that request has to be answered before the
        // dialog opens.
        TestUtil.settle();
        act.findViewById(R.id.tv_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WheelView wheel = dialog.findViewById(R.id.wheel_pay_method);
        // Index 0 on the wheel is balance, so index 1 is the first MT card with money left,
        // MT0002.
        wheel.setSeletion(1);
        dialog.findViewById(R.id.dialog_tv_yes).performClick();
        assertFalse(dialog.isShowing());
        TestUtil.waitFor(() -> text(act, R.id.tv_payMethod).startsWith("美通卡"));
        assertEquals("美通卡(2222)  余额:86.5元", text(act, R.id.tv_payMethod));
        req = StubServer.lastRequest("balance/getBarCode");
        assertEquals("2", req.params.get("type"));
        assertEquals("MT0002", req.params.get("cardId"));
        assertEquals("MT0002", StubServer.store().payCodes.get(text(act, R.id.tv_barCode).replace(" ", "")).cardId);
        // The chosen card is stored under oldPayMethodKey, and the next visit reads it from there.
        assertEquals("MT0002", SPFHelper.getString(act, "oldPayMethodKey", null));

        // a push received on this screen shows in the dialog
        act.sendBroadcast(new Intent(BaseActivity.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "付款成功 20.00元"));
        TestUtil.settle();
        Dialog notify = ShadowDialog.getLatestDialog();
        assertTrue(notify.isShowing());
        assertEquals("付款成功 20.00元", ((TextView) notify.findViewById(R.id.tv_info)).getText().toString());

        // next visit starts with the stored MT card, once the card list is in
        ScanCodePayAct again = Robolectric.buildActivity(ScanCodePayAct.class, code).setup().get();
        TestUtil.waitFor(() -> text(again, R.id.tv_barCode).length() > 0);
        assertEquals("美通卡(2222)  余额:86.5元", text(again, R.id.tv_payMethod));

        // reopened after the card was picked, the wheel shows the balance, and confirming takes it
        act.findViewById(R.id.tv_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_yes).performClick();
        TestUtil.waitFor(() -> text(act, R.id.tv_payMethod).startsWith("余额支付"));
    }

    @Test
    public void wrongPayPasswordIsToldAndCleared() {
        InputPwdAct input = Robolectric.buildActivity(InputPwdAct.class, pay("13800000001")).setup().get();
        PasswordInputView view = input.findViewById(R.id.grid_passwordview);
        view.setText("654321");
        TestUtil.waitFor(() -> "支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password clears the field, starts nothing, and leaves the store with no issued
        // codes.
        assertEquals("", view.getText().toString());
        assertFalse(input.isFinishing());
        assertNull(shadowOf(input).getNextStartedActivity());
        assertTrue(StubServer.store().payCodes.isEmpty());

        // a code whose request fails closes the pay code screen
        ScanCodePayAct act = Robolectric.buildActivity(ScanCodePayAct.class,
                new Intent().putExtra("pwd", "not-encrypted")).setup().get();
        TestUtil.waitFor(act::isFinishing);
    }

    @Test
    public void noPayPasswordLeadsToSetting() {
        Intent intent = pay("13800000002");
        assertEquals(SettingPwdNextAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("请先设置支付密码...", ShadowToast.getTextOfLatestToast());
        // The CommonResult flag is set to true before the password-setting screen is opened.
        assertTrue(SPFHelper.getBoolean(org.robolectric.RuntimeEnvironment.getApplication(), CommonResultAct.CommonResult));
        // The tap first checks with the server whether a pay password exists.
        assertNotNull(StubServer.lastRequest("customer/checkPayPassword"));
    }
}
