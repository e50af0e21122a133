/*
 * Robolectric tests of the account screens, run against a stub HTTP server whose store each test
 * resets and then inspects. One group drives the profile editor. It loads the member, then
 * exercises the gender popup, the province/city/district wheels, an avatar from the gallery or
 * camera through ClipAct, field checks and saving with a picture upload. Another test drives the
 * account settings links and logout. Each test logs a member in with TestUtil.login, opens screens
 * from their real start intents, and works the views with clicks and synthetic touch events. The
 * helpers read whichever popup or dialog Robolectric recorded last, so each must be called right
 * after the click that opens it.
 */
package com.callemex.wumartmms.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.AccountSettingAct;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.activity.ClipAct;
import com.callemex.wumartmms.activity.CommonIntroduceAct;
import com.callemex.wumartmms.activity.CompletePersonalInfoAct;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.activity.MainAct;
import com.callemex.wumartmms.activity.SettingPwdNextAct;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.cascade.wheel.widget.WheelView;
import com.callemex.wumartmms.utils.CommonUtils;
import com.callemex.wumartmms.utils.SPFHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Starting comes before reset so the store exists to be reset. The reset gives each test
        // the stock members again, including the phone member most tests log in as, which
        // TestUtil.login requires to exist on the server.
        StubServer.start();
        StubServer.reset();
    }

    /** Taps the SelectPopupWindow item with this text; returns the popup's title view. */
    private static TextView choose(String item) {
        // Uses the latest popup the application shadow recorded, so this only works straight after
        // the click that opened the popup; the isShowing check makes a stale, already dismissed
        // popup fail here.
        PopupWindow pop = shadowOf(WumartmmsAplication.getInstance()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Every child of this panel is cast to Button, so the panel is expected to hold nothing
        // but the item buttons.
        ViewGroup panel = pop.getContentView().findViewById(R.id.select_pop_panent);
        for (int i = 0; i < panel.getChildCount(); i++) {
            Button b = (Button) panel.getChildAt(i);
            if (item.equals(b.getText().toString())) {
                b.performClick();
                // The title view is looked up after the click, so the caller can still read the
                // popup's question after choosing; the logout test relies on this.
                return pop.getContentView().findViewById(R.id.select_pop_title);
            }
        }
        // An unknown item fails the test with the item text rather than returning null.
        throw new AssertionError("no popup item " + item);
    }

    /** Drags the wheel up by rows items. */
    private static void drag(WheelView wheel, int rows) {
        // One wheel row is taken as 36 dp in pixels: at density 1.5 that is 54 px, so rows = 2
        // moves the finger 108 px.
        float step = 36 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The gesture starts at y = 300 px. Moving up by rows * step advances the wheel by that
        // many items, which is why two rows take the province wheel from its first entry to its
        // third.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - rows * step, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - rows * step, 0));
    }

    private static CompletePersonalInfoAct openProfile() {
        // The settings screen is built only to obtain its real start intent for the profile
        // screen.
        AccountSettingAct settings = Robolectric.buildActivity(AccountSettingAct.class).setup().get();
        settings.findViewById(R.id.ll_personal_info).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CompletePersonalInfoAct.class.getName(), next.getComponent().getClassName());
        // The profile is built with that same intent so any extras reach it, and setup starts its
        // server load, which callers must wait for.
        return Robolectric.buildActivity(CompletePersonalInfoAct.class, next).setup().get();
    }

    @Test
    public void profileLoadsPicksAddressGenderAvatarAndSaves() throws Exception {
        // The member must already exist in the reset store with a name, gender and ID number for
        // the load checks below.
        TestUtil.login("13800000001", "test-uuid");
        CompletePersonalInfoAct act = openProfile();
        EditText name = act.findViewById(R.id.etxt_realName);
        TextView gender = act.findViewById(R.id.tv_gender);
        // Waiting on the name is enough: gender and ID number are checked straight after, on the
        // assumption that they come from the same answer.
        TestUtil.waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("男", gender.getText().toString());
        assertEquals("110101199001011234", ((EditText) act.findViewById(R.id.etxt_idNo)).getText().toString());

        gender.performClick();
        choose("女");
        assertEquals("女", gender.getText().toString());

        // The confirm button closes the dialog and writes the three picked names joined with no
        // separator into the address field.
        act.findViewById(R.id.ll_provinces).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        drag((WheelView) dialog.findViewById(R.id.ID_province), 2);   // 北京市 -> 河北省
        drag((WheelView) dialog.findViewById(R.id.ID_city), 1);       // 石家庄市 -> 保定市
        drag((WheelView) dialog.findViewById(R.id.ID_district), 1);   // 竞秀区 -> 莲池区
        dialog.findViewById(R.id.ID_btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("河北省保定市莲池区", ((TextView) act.findViewById(R.id.tv_provinces)).getText().toString());

        // avatar: gallery -> ClipAct -> back with "Clip_PATH"
        File picked = new File(act.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 800x600 PNG in the cache directory for the gallery answer to point at.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        act.findViewById(R.id.imgv_clip).performClick();
        choose("我的相册");
        // The gallery is asked with ACTION_GET_CONTENT; answering it with a file URI makes the
        // profile open ClipAct next.
        Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent toClip = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ClipAct.class.getName(), toClip.getComponent().getClassName());
        ClipAct clip = Robolectric.buildActivity(ClipAct.class, toClip).setup().get();
        // Confirming the crop returns RESULT_OK and a Clip_PATH extra. Decoding with
        // inJustDecodeBounds reads only the size without allocating pixels, showing the 800x600
        // input came out as 300x300.
        clip.findViewById(R.id.btn_clip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent clipped = shadowOf(clip).getResultIntent();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipped.getStringExtra("Clip_PATH"), bounds);
        assertEquals(300, bounds.outWidth);
        assertEquals(300, bounds.outHeight);
        ImageView head = act.findViewById(R.id.imgv_head);
        // The earlier drawable is kept so drawn() waits for a different one rather than accepting
        // what is already shown.
        Drawable before = head.getDrawable();
        shadowOf(act).receiveResult(toClip, Activity.RESULT_OK, clipped);
        drawn(head, before);
        // The clipped bytes are read now, to be compared with what the server stored after the
        // upload.
        byte[] clippedBytes = Files.readAllBytes(new File(clipped.getStringExtra("Clip_PATH")).toPath());

        // the image store can't be reached: the save fails and keeps the picture for another try
        String proxyPort = System.getProperty("http.proxyPort");
        // With the proxy port set to 1 the upload connection cannot be made. The old value is put
        // back once the failure toast shows and before the second save, which needs the upload to
        // go through.
        System.setProperty("http.proxyPort", "1");
        act.findViewById(R.id.tv_more).performClick();   // 保存
        TestUtil.waitFor(() -> "上传图片失败,请稍候再试！".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("http.proxyPort", proxyPort);
        // After a failed upload the screen stays open with the chosen picture, so saving can be
        // tried again.
        assertFalse(act.isFinishing());

        act.findViewById(R.id.tv_more).performClick();   // 保存
        // Finishing is the sign that both the upload and the profile update succeeded.
        TestUtil.waitFor(act::isFinishing);
        assertEquals("修改信息成功!", ShadowToast.getTextOfLatestToast());
        // The main screen is told to refresh through a broadcast with this action.
        assertTrue(shadowOf(WumartmmsAplication.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> BaseActivity.MESSAGE_SET_MAIN_REFRESH_ACTION.equals(i.getAction())));
        Store.Member m = StubServer.store().members.get("13800000001");
        // Picking the second gender above ends up stored as 1; the validation test shows the first
        // one stored as 0.
        assertEquals(1, m.gender);
        assertEquals("河北省保定市莲池区", m.currentAddress);
        assertTrue(m.picurl.startsWith("http://erp-img-upload.b0.upaiyun.com/app/"));
        // The uploaded bytes are filed under the bucket name plus the path part of picurl, and
        // they must match the clipped file byte for byte.
        assertArrayEquals(clippedBytes, StubServer.store().uploads.get(
                "erp-img-upload/" + m.picurl.substring("http://erp-img-upload.b0.upaiyun.com/".length())));

        // reloaded, the profile and the main screen draw the uploaded picture: the store has no other there
        drawn(openProfile().findViewById(R.id.imgv_head), null);
        assertNotNull(StubServer.lastRequest(m.picurl.substring("http://".length())));
        // The main screen's head view loads the same stored picture.
        drawn(Robolectric.buildActivity(MainAct.class).setup().get().findViewById(R.id.iv_head), null);
    }

    @Test
    public void aCityWithoutDistrictsIsPickedOnItsOwn() {
        TestUtil.login("13800000001", "test-uuid");
        CompletePersonalInfoAct act = openProfile();
        act.findViewById(R.id.ll_provinces).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Four rows from the first province, then two cities on. That city has no districts, so
        // the district wheel is left alone and the address ends at the city.
        drag((WheelView) dialog.findViewById(R.id.ID_province), 4);   // 北京市 -> 广东省
        drag((WheelView) dialog.findViewById(R.id.ID_city), 2);       // 广州市 -> 东莞市
        dialog.findViewById(R.id.ID_btn_confirm).performClick();
        assertEquals("广东省东莞市", ((TextView) act.findViewById(R.id.tv_provinces)).getText().toString());
    }

    /** Waits for a picture that Glide draws into the view in place of the one shown before (or none). */
    private static void drawn(ImageView view, Drawable before) {
        // Compares by identity, so a new drawable of the same picture still counts. Glide shows
        // either a GlideDrawable or, when it fades in, a TransitionDrawable.
        TestUtil.waitFor(() -> view.getDrawable() != before
                && (view.getDrawable() instanceof GlideDrawable || view.getDrawable() instanceof TransitionDrawable));
    }

    @Test
    public void photoFromTheCameraReachesClipAct() throws Exception {
        TestUtil.login("13800000001", "test-uuid");
        // the static was made in the first test's sandbox, whose storage is gone
        ClipAct.Clip_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wumart/cache/";
        CompletePersonalInfoAct act = openProfile();
        act.findViewById(R.id.imgv_clip).performClick();
        choose("拍照");
        // The camera is asked with ACTION_IMAGE_CAPTURE and an EXTRA_OUTPUT URI that the test
        // writes into.
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where the app asked, then answers
        try (OutputStream out = act.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 640x480 PNG is written where the camera would have put the photo.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer carries no data, so the profile must read the photo from the URI it handed
        // out.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toClip = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ClipAct.class.getName(), toClip.getComponent().getClassName());
        ClipAct clip = Robolectric.buildActivity(ClipAct.class, toClip).setup().get();
        // ClipAct stays open, meaning it found and loaded the photo, and its preview is scaled to
        // 300 px wide.
        assertFalse(clip.isFinishing());
        ImageView preview = clip.findViewById(R.id.imgv_clip_preview);
        assertEquals(300, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void profileChecksTheFieldsBeforeSaving() {
        // A fresh member with no profile data, so every required field starts empty.
        StubServer.store().newMember("13900000003");
        TestUtil.login("13900000003", "test-uuid");
        CompletePersonalInfoAct act = openProfile();
        // No view changes to wait on after the member lookup, so the test waits for the request
        // and then lets the looper settle so the answer is applied.
        TestUtil.waitFor(() -> StubServer.lastRequest("customer/searchMemberCard") != null);
        TestUtil.settle();
        TextView gender = act.findViewById(R.id.tv_gender);
        assertEquals("", gender.getText().toString());   // unknown gender is not shown as 女
        View save = act.findViewById(R.id.tv_more);

        save.performClick();
        // The empty-field check is synchronous: the toast is readable right after the click,
        // before any request.
        assertEquals("姓名，性别，身份证号，省、市、区，详细地址 不能为空！", ShadowToast.getTextOfLatestToast());
        gender.performClick();
        choose("男");
        act.findViewById(R.id.ll_provinces).performClick();
        // Confirming without dragging takes the first entry of each wheel.
        ShadowDialog.getLatestDialog().findViewById(R.id.ID_btn_confirm).performClick();
        assertEquals("北京市北京市东城区", ((TextView) act.findViewById(R.id.tv_provinces)).getText().toString());
        ((EditText) act.findViewById(R.id.etxt_detailAddr)).setText("1号楼");
        EditText name = act.findViewById(R.id.etxt_realName);
        EditText id = act.findViewById(R.id.etxt_idNo);
        // A space in the name fails the name rule even though every other field is now valid.
        name.setText("王 五");
        id.setText("110101199203034567");
        save.performClick();
        assertEquals("姓名只能包含汉字、英文、“_”和数字，且不能超过10个字符", ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        // A 10-character ID number fails the format check; only the 18-character form below
        // passes.
        id.setText("1101011992");
        save.performClick();
        assertEquals(" 身份证号 格式不正确", ShadowToast.getTextOfLatestToast());
        // None of the rejected saves reached the server.
        assertNull(StubServer.lastRequest("customer/updateMemberCard"));

        id.setText("110101199203034567");
        save.performClick();
        TestUtil.waitFor(act::isFinishing);
        Store.Member m = StubServer.store().members.get("13900000003");
        // The first gender item is stored as 0; picurl stays null because no avatar was chosen.
        assertEquals(0, m.gender);
        assertEquals("王五", m.name);
        assertNull(m.picurl);
    }

    @Test
    public void accountSettingsLinksAndLogout() {
        TestUtil.login("13800000001", "test-uuid");
        AccountSettingAct act = Robolectric.buildActivity(AccountSettingAct.class).setup().get();
        // The version appears as the field's hint, not its text.
        assertEquals("当前版本：" + CommonUtils.versionName(act),
                ((TextView) act.findViewById(R.id.current_version)).getHint().toString());
        act.findViewById(R.id.ll_setting_pwd).performClick();
        assertEquals(SettingPwdNextAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.about_me).performClick();
        Intent about = shadowOf(act).getNextStartedActivity();
        assertEquals(CommonIntroduceAct.class.getName(), about.getComponent().getClassName());
        // The about page is CommonIntroduceAct with what = 9; the agreement link in LoginActTest
        // uses 1.
        assertEquals(9, about.getIntExtra("what", -1));

        act.findViewById(R.id.btn_exitAccount).performClick();
        // Confirming the logout popup returns its title, so the question can be checked after the
        // choice.
        TextView title = choose("确定");
        assertEquals("您确定要退出登录吗？", title.getText().toString());
        // Logout clears the logged-in flag and deletes the stored UserAccount row, then opens
        // LoginAct with FLAG_ACTIVITY_CLEAR_TOP and finishes the settings screen.
        assertEquals("退出当前账户成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(SPFHelper.getBoolean(act, "logined"));
        assertNull(DataSupport.findFirst(UserAccount.class));
        Intent login = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(act.isFinishing());
    }
}
