/*
 * Drives the pay-password flow under Robolectric against StubServer. setPassword opens the SMS
 * step, requests a code, and types either the code StubServer recorded or a different one. It then
 * fills two SettingPwdAct screens and returns the CommonResultAct intent, or null on a mismatch.
 * The fields smsStep and repeat keep the screens of the last run, so tests can later check whether
 * a broadcast or a result-page button closed them. The tests then open the result page themselves
 * and check the stored password, the timed close, and where the flow returns.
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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.quantity.Provider;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.PasswordInputView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Setting the pay password (SMS code, twice the password, result page). */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    /**
     * Member phone number used in every test; the SMS step must show it prefilled, and StubServer
     * looks up SMS codes and members by it.
     */
    private static final String B = "13800000002";
    /**
     * Set by each setPassword call and read after it, so a test can check whether the success
     * broadcast or the give-up button finished the SMS step.
     */
    private SettingPwdNextAct smsStep;
    private SettingPwdAct repeat;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from a freshly reset store with its homeAds
        // list emptied.
        StubServer.start();
        StubServer.reset();
        StubServer.store().homeAds.clear();
    }

    private static String text(BaseActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity from act's shadow and fails unless it targets expected; the
     * call consumes it, so a second call sees the one started after it.
     */
    private static Intent next(BaseActivity act, Class<?> expected) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** SMS step (the code the server sent, or another), then the password twice: the result page's intent. */
    private Intent setPassword(Intent start, boolean rightCode, String first, String second) {
        smsStep = Robolectric.buildActivity(SettingPwdNextAct.class, start).setup().get();
        assertEquals(B, text(smsStep, R.id.etxt_phoneNo));
        smsStep.findViewById(R.id.btn_getmessageauth).performClick();
        // The code request answers asynchronously, so wait until StubServer has recorded a code
        // for this number; after sending, the button must be disabled.
        TestUtil.waitFor(() -> StubServer.lastSmsCode(B) != null);
        assertFalse(smsStep.findViewById(R.id.btn_getmessageauth).isEnabled());
        // A wrong code is any other six digits: 000000, or 111111 if the server happened to send
        // 000000.
        String sent = StubServer.lastSmsCode(B);
        ((TextView) smsStep.findViewById(R.id.etxt_pwd)).setText(rightCode ? sent : sent.equals("000000") ? "111111" : "000000");
        smsStep.findViewById(R.id.btn_next).performClick();

        // Each password entry is its own SettingPwdAct: filling the first grid finishes that
        // screen at once and starts a second one for the repeat.
        SettingPwdAct one = Robolectric.buildActivity(SettingPwdAct.class, next(smsStep, SettingPwdAct.class)).setup().get();
        ((PasswordInputView) one.findViewById(R.id.gridPasswordView)).setText(first);
        assertTrue(one.isFinishing());
        repeat = Robolectric.buildActivity(SettingPwdAct.class, next(one, SettingPwdAct.class)).setup().get();
        assertEquals("请再次输入支付密码", text(repeat, R.id.tv_tips));
        ((PasswordInputView) repeat.findViewById(R.id.gridPasswordView)).setText(second);
        // On a mismatch no result page is started; null tells the caller to look for the mismatch
        // dialog instead.
        if (!first.equals(second)) {
            return null;
        }
        // A matching repeat sends the set request, so wait for the screen to finish before reading
        // the result intent.
        TestUtil.waitFor(repeat::isFinishing);
        return next(repeat, CommonResultAct.class);
    }

    @Test
    public void setFromPaymentThenBackToPayCode() {
        Intent result = setPassword(PayCodeTest.pay(B), true, "246810", "246810");
        assertEquals("246810", StubServer.store().members.get(B).payPasswd);
        // The result intent carries the flow's provider and code 1 for success; the failure test
        // expects 0.
        assertEquals(Provider.PAY_PASSWORD, result.getSerializableExtra("provider"));
        assertEquals(1, result.getIntExtra("code", -1));

        CommonResultAct act = Robolectric.buildActivity(CommonResultAct.class, result).setup().get();
        assertEquals("恭喜您，支付密码设置成功！", text(act, R.id.tv_info));
        assertTrue(SPFHelper.getBoolean(act, CommonResultAct.OVER_SET_PWD));
        TestUtil.settle();
        assertTrue(smsStep.isFinishing()); // closed by the success broadcast
        // Advancing the main looper four seconds lets the success page's timed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(act.isFinishing());
        // the flow began at payment: the pay code opens with the new password
        Intent code = next(act, ScanCodePayAct.class);
        assertFalse(SPFHelper.getBoolean(act, CommonResultAct.CommonResult));
        ScanCodePayAct pay = Robolectric.buildActivity(ScanCodePayAct.class, code).setup().get();
        TestUtil.waitFor(() -> text(pay, R.id.tv_barCode).length() > 0);
        // The shown bar code has spaces; without them it must be a pay code StubServer issued to
        // this member.
        assertEquals(B, StubServer.store().payCodes.get(text(pay, R.id.tv_barCode).replace(" ", "")).phoneNo);

        // a later reset begun elsewhere returns without opening the pay code
        SettingPwdNextAct.startSettingPwdNextAct(pay);
        // Starts the SMS step from the pay-code screen rather than from a payment; the page that
        // results must close after its delay without starting anything.
        CommonResultAct later = Robolectric.buildActivity(CommonResultAct.class, setPassword(next(pay, SettingPwdNextAct.class),
                true, "135790", "135790")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals("135790", StubServer.store().members.get(B).payPasswd);
    }

    @Test
    public void mismatchSaysSoAndCloses() {
        TestUtil.login(B, "uuid-pwd");
        // Mismatched entries: setPassword returns null and the repeat screen stays open behind a
        // dialog.
        assertNull(setPassword(new Intent(), true, "111111", "222222"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("两次输入的密码不一致，请重新输入！", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        assertFalse(repeat.isFinishing());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(repeat.isFinishing());
        TestUtil.settle();
        // settle lets pending work run, so null here means no set request was sent at all.
        assertNull(StubServer.lastRequest("customer/setPayPassword"));
    }

    @Test
    public void wrongSmsCodeFailsWithRetryAndGiveUp() {
        TestUtil.login(B, "uuid-pwd");
        // With a wrong SMS code the set request still goes out with a password, but the server
        // answers with code 0 and stores nothing.
        Intent result = setPassword(new Intent(), false, "246810", "246810");
        assertEquals(0, result.getIntExtra("code", -1));
        assertNull(StubServer.store().members.get(B).payPasswd);
        assertNotNull(StubServer.lastRequest("customer/setPayPassword").params.get("payPasswd"));

        CommonResultAct act = Robolectric.buildActivity(CommonResultAct.class, result).setup().get();
        assertEquals("支付密码设置失败", text(act, R.id.tv_info));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_chose).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(act.isFinishing()); // no countdown on failure
        act.findViewById(R.id.btn_reSet).performClick();
        assertTrue(act.isFinishing());
        assertFalse(smsStep.isFinishing()); // retry: back to the SMS step

        // The same failure intent builds a second result page so the other button can be tested.
        CommonResultAct again = Robolectric.buildActivity(CommonResultAct.class, result).setup().get();
        again.findViewById(R.id.btn_giveUp).performClick();
        TestUtil.settle();
        assertTrue(again.isFinishing());
        assertTrue(smsStep.isFinishing()); // give up closes the flow
    }
}
