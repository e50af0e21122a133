/*
 * Tests the login screen and its routes into MainAct: phone login with an SMS code, card-number
 * and ID-number login through NotPhoneNoInputAct, and the agreement link. The stub server makes
 * the SMS codes and the test reads them back, so a login can complete. After login the
 * registerMemberCard request parameters, the shared preferences and the stored UserAccount are
 * checked.
 */
package com.callemex.wumartmms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.CommonIntroduceAct;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.activity.MainAct;
import com.callemex.wumartmms.activity.NotPhoneNoInputAct;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.NotifyDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // With no login ads offered, the advert download is kept out of these login flows.
        StubServer.store().loginAds.clear();
    }

    private static Intent waitForNext(android.app.Activity act) {
        Intent[] next = new Intent[1];
        // Each recorded activity start is consumed when read, so a later call waits for the next
        // one.
        TestUtil.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitForToast(String text) {
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the phone, asks for the code and logs in with the code the server made; returns MainAct's intent. */
    static Intent loginWithCode(LoginAct act, String phone) {
        ((EditText) act.findViewById(R.id.etxt_phone_no)).setText(phone);
        act.findViewById(R.id.btn_get_message_auth).performClick();
        // The code exists on the stub only after the app's request is handled, so the test waits
        // for it before typing it.
        TestUtil.waitFor(() -> StubServer.lastSmsCode(phone) != null);
        ((EditText) act.findViewById(R.id.etxt_authcode)).setText(StubServer.lastSmsCode(phone));
        act.findViewById(R.id.btn_quick_login).performClick();
        return waitForNext(act);
    }

    @Test
    public void phoneLoginWithSmsCodeMakesMemberAndOpensMain() {
        Context app = WumartmmsAplication.getInstance();
        // A stored location; the registration request is later expected to carry this longitude.
        app.getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("latitude", "39.9").putString("longitude", "116.4").commit();
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        Button getCode = act.findViewById(R.id.btn_get_message_auth);
        EditText phone = act.findViewById(R.id.etxt_phone_no);
        EditText code = act.findViewById(R.id.etxt_authcode);
        CheckBox agree = act.findViewById(R.id.cb_agree);
        View login = act.findViewById(R.id.btn_quick_login);

        // the agreement gates the three login buttons
        agree.setChecked(false);
        // With the agreement unticked all three login buttons are disabled.
        assertFalse(login.isEnabled() || act.findViewById(R.id.btn_menber_card_login).isEnabled()
                || act.findViewById(R.id.btn_idnumber_login).isEnabled());
        agree.setChecked(true);
        assertTrue(login.isEnabled() && act.findViewById(R.id.btn_idnumber_login).isEnabled());

        // the phone check before sending
        getCode.performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        phone.setText("12345678901");
        getCode.performClick();
        assertEquals("请输入有效的手机号！", ShadowToast.getTextOfLatestToast());
        // Both invalid numbers are rejected before any SMS request is sent.
        assertNull(StubServer.lastRequest("customer/getSmsCode"));

        String number = "13900000009";
        phone.setText(number);
        // The code field unlocks only once a code has been asked for, and the send button stays
        // disabled during the countdown.
        assertFalse(code.isEnabled());
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertTrue(code.isEnabled());
        TestUtil.waitFor(() -> StubServer.lastSmsCode(number) != null);
        // Two seconds on the looper let the countdown update the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(getCode.getText().toString().endsWith("秒后重新发送"));

        // a wrong code: the server's message is toasted, the countdown stops
        login.performClick();
        assertEquals("请输入短信验证码！", ShadowToast.getTextOfLatestToast());
        String real = StubServer.lastSmsCode(number);
        // Any six digits other than the real code: if the real code is 000000 the test uses
        // 111111.
        code.setText(real.equals("000000") ? "111111" : "000000");
        login.performClick();
        waitForToast("验证码错误，请重新输入");
        // A rejected code stops the countdown and re-enables the send button, and the login flag
        // stays unset.
        assertTrue(getCode.isEnabled());
        assertEquals("重新发送", getCode.getText().toString());
        assertFalse(SPFHelper.getBoolean(act, LoginAct.LOGINED));

        code.setText(real);
        login.performClick();
        Intent next = waitForNext(act);
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
        // A phone login registers with loginType 2 plus the location, and the same uuid ends up in
        // the local account row and the server's member.
        StubServer.Request req = StubServer.lastRequest("customer/registerMemberCard");
        assertEquals("2", req.params.get("loginType"));
        assertEquals("116.4", req.params.get("longitude"));
        assertTrue(SPFHelper.getBoolean(act, LoginAct.LOGINED));
        assertEquals(number, SPFHelper.getString(act, "phoneNo"));
        UserAccount stored = DataSupport.findFirst(UserAccount.class);
        assertEquals(number, stored.getPhoneNo());
        assertEquals("2", stored.getLoginType());
        // The newly created member is stored as not having complete info.
        assertEquals("0", stored.getIsCompleteInfo());
        assertEquals(req.params.get("uuid"), stored.getUuid());
        assertEquals(req.params.get("uuid"), StubServer.store().members.get(number).uuid);
    }

    @Test
    public void cardNumberLoginGoesThroughTheNumberScreen() {
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        act.findViewById(R.id.btn_menber_card_login).performClick();
        Intent toInput = shadowOf(act).getNextStartedActivity();
        assertEquals(NotPhoneNoInputAct.class.getName(), toInput.getComponent().getClassName());

        NotPhoneNoInputAct input = Robolectric.buildActivity(NotPhoneNoInputAct.class, toInput).setup().get();
        EditText number = input.findViewById(R.id.etxt_phoneNoOrId);
        assertEquals("会员卡号", number.getHint().toString());
        number.setText("12345");
        input.findViewById(R.id.btn_next).performClick();
        // A 5-digit card number is refused with a NotifyDialog and no member lookup is sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(StubServer.lastRequest("customer/searchMemberCard"));

        number.setText("880000000001");
        input.findViewById(R.id.btn_next).performClick();
        Intent toLogin = waitForNext(input);
        assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
        // Card login reaches LoginAct with LOGIN_TYPE 1; the ID route uses 3.
        assertEquals(1, toLogin.getIntExtra(LoginAct.LOGIN_TYPE, 0));
        assertTrue(toLogin.getStringExtra(LoginAct.LOGIN_TITLE).endsWith("会员卡号登录"));

        LoginAct cardLogin = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
        // In this mode the top section is shown and the bottom section with the other login
        // buttons is hidden.
        assertEquals(View.VISIBLE, cardLogin.findViewById(R.id.ll_top).getVisibility());
        assertEquals(View.GONE, cardLogin.findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(((TextView) cardLogin.findViewById(R.id.tv_title)).getText().toString().endsWith("会员卡号登录"));
        Intent main = loginWithCode(cardLogin, "13800000001");
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        StubServer.Request req = StubServer.lastRequest("customer/registerMemberCard");
        // The card number travels with the registration as cardNo and is saved in shared
        // preferences, and the account's login type becomes 1.
        assertEquals("1", req.params.get("loginType"));
        assertEquals("880000000001", req.params.get("cardNo"));
        assertEquals("880000000001", SPFHelper.getString(cardLogin, "cardNo"));
        assertEquals("1", DataSupport.findFirst(UserAccount.class).getLoginType());
    }

    @Test
    public void idNumberLoginChecksLengthAndTheServerAnswer() {
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        act.findViewById(R.id.btn_idnumber_login).performClick();
        NotPhoneNoInputAct input = Robolectric.buildActivity(NotPhoneNoInputAct.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        EditText number = input.findViewById(R.id.etxt_phoneNoOrId);
        assertEquals(View.GONE, input.findViewById(R.id.sv_card).getVisibility());

        // Fewer than 18 characters are refused locally with a NotifyDialog.
        number.setText("1101011990010112");   // 16 characters
        input.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        assertNull(StubServer.lastRequest("customer/searchMemberCard"));

        // The number passes the length check, but the server finds no member; its message is
        // toasted and the login screen is not opened.
        number.setText("110101200001011111");   // 18, no such member: the server's message, no login screen
        input.findViewById(R.id.btn_next).performClick();
        waitForToast("未找到该身份证号对应的会员");
        assertNull(shadowOf(input).getNextStartedActivity());

        number.setText("110101198505054321");
        input.findViewById(R.id.btn_next).performClick();
        Intent toLogin = waitForNext(input);
        assertEquals(3, toLogin.getIntExtra(LoginAct.LOGIN_TYPE, 0));
        LoginAct idLogin = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
        loginWithCode(idLogin, "13800000002");
        StubServer.Request req = StubServer.lastRequest("customer/registerMemberCard");
        // The ID number is sent as idCard, and this existing member is stored with complete info,
        // unlike the new member in the phone test.
        assertEquals("110101198505054321", req.params.get("idCard"));
        assertEquals("1", DataSupport.findFirst(UserAccount.class).getIsCompleteInfo());
    }

    @Test
    public void agreementLinkOpensTheMemberAgreement() {
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        act.findViewById(R.id.tv_menber_protocol).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CommonIntroduceAct.class.getName(), next.getComponent().getClassName());
        // The agreement is CommonIntroduceAct with what = 1.
        assertEquals(1, next.getIntExtra("what", -1));
    }
}
