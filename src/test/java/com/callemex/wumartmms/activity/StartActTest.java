/*
 * Exercises StartAct's launch path against StubServer's app/getNewest answer: the first-launch
 * notice, the update dialog, the APK download, and which screen opens next. waitForDialog polls
 * until the latest dialog has the wanted type and is showing; waitForNext polls for the next
 * started activity and consumes it. The tests choose a branch by setting the isFrist and logined
 * preferences through SPFHelper and changing appVersion's new_version, least_version and
 * is_force_update.
 */
package com.callemex.wumartmms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.callemex.wumartmms.R;
import com.callemex.wumartmms.TestUtil;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.service.UpdateAppService;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.widget.NotifyDialog;
import com.callemex.wumartmms.widget.UpdateDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Runs under Robolectric; each test resets StubServer first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    private static StartAct start() {
        return Robolectric.buildActivity(StartAct.class).setup().get();
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Both checks are needed: the latest dialog may be of another type, or created but not yet
        // shown.
        TestUtil.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static Intent waitForNext(StartAct act) {
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity consumes it and cannot be called again for it.
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchShowsNoticeChecksUpdateAndOpensLogin() {
        StartAct act = start();
        NotifyDialog notice = waitForDialog(NotifyDialog.class);
        assertTrue(StubServer.lastRequest("app/getNewest") != null);
        notice.findViewById(R.id.tv_sure).performClick();

        // The default true would read back only if the flag were never written, so false proves
        // the notice cleared it.
        assertFalse(SPFHelper.getBoolean(act, StartAct.isFrist, true));
        assertEquals(LoginAct.class.getName(), waitForNext(act).getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void offeredUpdateOpensDialogAndConfirmDownloadsTheApk() {
        // Marking the first launch as done skips the notice, so the update dialog is the first
        // dialog shown.
        SPFHelper.putBoolean(WumartmmsAplication.getInstance(), StartAct.isFrist, false);
        // A new_version above the installed one makes an update offered.
        StubServer.store().appVersion.new_version = 19;
        StartAct act = start();
        UpdateDialog dialog = waitForDialog(UpdateDialog.class);
        dialog.findViewById(R.id.update_confirm).performClick();

        Intent service;
        do { // the application has started its DaemonService before
            service = shadowOf(act).getNextStartedService();
        } while (!UpdateAppService.class.getName().equals(service.getComponent().getClassName()));
        // The service receives the download URL as APP_URL.
        String url = service.getStringExtra("APP_URL");
        assertEquals(StubServer.store().appVersion.url, url);
        // not forced: the app goes on while the download runs
        assertEquals(LoginAct.class.getName(), waitForNext(act).getComponent().getClassName());

        // Running the service downloads the file, named by the part of the URL after the last '/'.
        Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);
        File apk = new File(WumartmmsAplication.getInstance().getFileBasePath(),
                url.substring(url.lastIndexOf('/') + 1));
        // Wait until the download has written bytes to that file.
        TestUtil.waitFor(() -> apk.length() > 0);
    }

    @Test
    public void updateRuleBranches() {
        SPFHelper.putBoolean(WumartmmsAplication.getInstance(), StartAct.isFrist, false);

        // the same version as installed (18): no dialog, straight on
        StartAct same = start();
        // With no newer version the flow goes straight to login.
        assertEquals(LoginAct.class.getName(), waitForNext(same).getComponent().getClassName());

        // forced (installed 18 <= least 18): confirm downloads and closes the app without going on
        StubServer.store().appVersion.new_version = 20;
        // The installed version is at or below least_version, so with is_force_update set the
        // update is forced.
        StubServer.store().appVersion.least_version = 18;
        StubServer.store().appVersion.is_force_update = true;
        StartAct forced = start();
        waitForDialog(UpdateDialog.class).findViewById(R.id.update_confirm).performClick();
        // A forced update finishes StartAct, and after settle no further screen has been started.
        assertTrue(forced.isFinishing());
        TestUtil.settle();
        assertNull(shadowOf(forced).getNextStartedActivity());

        // an offered update declined by a logged-in member: on to the main screen
        StubServer.store().appVersion.is_force_update = false;
        // The logined flag sends a declined update on to MainAct instead of LoginAct.
        SPFHelper.putBoolean(WumartmmsAplication.getInstance(), "logined", true);
        StartAct declined = start();
        waitForDialog(UpdateDialog.class).findViewById(R.id.update_cancel).performClick();
        assertEquals(MainAct.class.getName(), waitForNext(declined).getComponent().getClassName());
    }
}
