/*
 * Tests the MT-card tab of the card wallet against the stub server, using the ECardWalletTest
 * helpers to open the wallet, wait for rows and pop started activities. setUp resets the store and
 * logs in member A with no uuid. openMtTab switches to the second segment and waits for a header
 * plus two cards. openActivation taps MT0001's state control and builds InvokeMtCardAct from the
 * captured intent. The tests cover activation with number then code, refusal of wrong input,
 * unbinding through a popup, and the step guide.
 */
package com.callemex.wumartmms.activity;

import static com.callemex.wumartmms.activity.ECardWalletTest.next;
import static com.callemex.wumartmms.activity.ECardWalletTest.row;
import static com.callemex.wumartmms.activity.ECardWalletTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.bean.MtCard;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.ImageDialog;
import com.callemex.wumartmms.widget.PasswordInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The card wallet's MT-card tab (MTCardFragment): activation (InvokeMtCardAct), unbinding, guide. */
@RunWith(RobolectricTestRunner.class)
public class MtCardWalletTest {

    /**
     * Member A's phone, also used as the shared-preferences key checked at the end of the guide
     * test.
     */
    private static final String A = "13800000001";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        TestUtil.login(A, null);
    }

    /** The wallet switched to the MT-card tab: header + MT0001 + MT0002 (the spent MT0003 is left out). */
    private static EMTAct openMtTab() {
        EMTAct wallet = ECardWalletTest.openWallet(2);
        ((ViewGroup) wallet.getSegmentControl()).getChildAt(1).performClick();
        // Three rows means the header plus MT0001 and MT0002; the spent MT0003 is not shown.
        waitRows(wallet, 3);
        return wallet;
    }

    private static InvokeMtCardAct openActivation() {
        EMTAct wallet = openMtTab();
        RecyclerView list = wallet.findViewById(R.id.common_list);
        // Row 0 is the header, so row 1 is MT0001, whose state control starts activation.
        row(list, 1, R.id.txt_state).performClick();
        Intent intent = next(wallet, InvokeMtCardAct.class);
        assertEquals("MT0001", ((MtCard) intent.getParcelableExtra(InvokeMtCardAct.MT_CARD_ALIAS)).getMtcardAlias());
        return Robolectric.buildActivity(InvokeMtCardAct.class, intent).setup().get();
    }

    private static void type(InvokeMtCardAct act, String digits) {
        ((PasswordInputView) act.findViewById(R.id.pwv_cardno)).setText(digits);
        // settle lets the input view react to the six digits before the test reads the screen.
        TestUtil.settle();
    }

    @Test
    public void activateCardWithNumberThenCode() {
        InvokeMtCardAct act = openActivation();
        type(act, "001111");
        // A correct number moves the screen to the code step: the prompt asks for the code and the
        // code image replaces the number image.
        assertEquals("请输入美通卡验证码", ((TextView) act.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_codeImage).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.iv_numImage).getVisibility());
        type(act, "888888");
        TestUtil.waitFor(act::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜您,美通卡激活成功"));
        // In the store, activation moves MT0001 from status 1 to 2.
        assertEquals(2, StubServer.store().mtCards.get("MT0001").status);
    }

    @Test
    public void wrongNumberAndWrongCodeAreRefused() {
        InvokeMtCardAct act = openActivation();
        TextView prompt = act.findViewById(R.id.tv_money);
        type(act, "002222");
        // A wrong number gives a toast and keeps the number prompt, so the same field must be
        // entered again.
        assertEquals("卡号输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入美通卡卡号后6位", prompt.getText().toString());
        type(act, "001111");
        // A correct number followed by a wrong code gives a toast and clears the field; the screen
        // stays open and the store keeps status 1.
        type(act, "123456");
        assertEquals("激活码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) act.findViewById(R.id.pwv_cardno)).getText().toString());
        assertFalse(act.isFinishing());
        assertEquals(1, StubServer.store().mtCards.get("MT0001").status);
    }

    @Test
    public void unbindActivatedCardFromPopup() {
        EMTAct wallet = openMtTab();
        RecyclerView list = wallet.findViewById(R.id.common_list);
        // Row 2 is MT0002, which is already activated, so its state control is disabled.
        assertFalse(row(list, 2, R.id.txt_state).isEnabled());
        row(list, 2, R.id.txt_details).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Button unbind = null;
        // The popup's touchable views are scanned for the Button labelled "解绑"; if several match,
        // the last one is used.
        for (View v : popup.getTouchables()) {
            if (v instanceof Button && "解绑".equals(((Button) v).getText().toString())) {
                unbind = (Button) v;
            }
        }
        unbind.performClick();
        TestUtil.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.store().mtCards.get("MT0002").ownerPhone);
        waitRows(wallet, 2);
    }

    @Test
    public void guideShowsCheckoutDialogTipAndEnds() {
        EMTAct wallet = openMtTab();
        ViewGroup steps = wallet.findViewById(R.id.mtcard_emt_steps_view);
        // A has cards, an activated one and a pay password: the first three steps are done
        TestUtil.waitFor(() -> steps.getChildAt(2).isSelected());
        steps.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        // Step 0 opens an ImageDialog, which its close icon dismisses.
        dialog.findViewById(R.id.iv_dialog_point_tips_close).performClick();
        assertFalse(dialog.isShowing());

        // The tip on step 1 leads to activation of MT0001, the first card not yet activated.
        ECardWalletTest.tipOfStep(wallet, R.id.mtcard_emt_steps_view, 1);
        Intent invoke = next(wallet, InvokeMtCardAct.class);
        assertEquals("MT0001", ((MtCard) invoke.getParcelableExtra(InvokeMtCardAct.MT_CARD_ALIAS)).getMtcardAlias());
        // Step 3 opens pay password entry. After it the whole guide is hidden, and true is stored
        // under member A's phone.
        steps.getChildAt(3).performClick();
        next(wallet, InputPwdAct.class);
        assertEquals(View.GONE, wallet.findViewById(R.id.emt_steps_lay).getVisibility());
        assertTrue(SPFHelper.getBoolean(RuntimeEnvironment.getApplication(), A));
    }
}
