/*
 * Robolectric tests of app-wide behaviour, each starting and resetting the stub server so its
 * stored requests begin empty. They drive the app through broadcasts, the exception handler and a
 * second application instance. They then check started activities and services, toasts, listener
 * calls and what reached the stub server.
 */
package com.callemex.wumartmms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.activity.MainAct;
import com.callemex.wumartmms.service.DaemonService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/** Push receivers, the crash reporter, the network-status receiver and the background services. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private WumartmmsAplication app;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        app = WumartmmsAplication.getInstance();
    }

    @Test
    public void pushIsForwardedOnceToTheScreensAndOpeningItStartsMain() {
        // Collects what the app rebroadcasts to its screens; exactly one copy is expected.
        List<Intent> forwarded = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forwarded.add(intent);
            }
        }, new IntentFilter(BaseActivity.ACTION_NOTIFICATION_RECEIVED));

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "付款成功"));
        TestUtil.settle();
        assertEquals(1, forwarded.size());
        assertEquals("付款成功", forwarded.get(0).getStringExtra(JPushInterface.EXTRA_ALERT));

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "付款成功"));
        TestUtil.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), started.getComponent().getClassName());
        // Started from outside an activity, so the new-task flag is required.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void crashIsReportedToTheServerAndEndsTheProcess() throws Exception {
        TestUtil.login("13800000001", "uuid-crash");
        // System.exit would stop the test JVM, so a SecurityManager turns it into a
        // SecurityException carrying the status; the old manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        // An array because the lambda can only capture effectively final variables.
        Throwable[] ended = new Throwable[1];
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Allows every other permission check, so only exit is blocked.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The handler runs on a separate thread that is joined for at most 10 s.
            Thread crashing = new Thread(() -> {
                try {
                    ExceptionHandler.getInstance().uncaughtException(Thread.currentThread(),
                            new IllegalStateException("boom"));
                } catch (SecurityException e) {
                    ended[0] = e;
                }
            });
            crashing.start();
            crashing.join(10000);
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", ended[0].getMessage());
        // The handler also kills this process, which Robolectric's ShadowProcess records instead
        // of doing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The report may arrive after the handler returns, so the test waits until the stub server
        // holds one.
        TestUtil.waitFor(() -> !StubServer.store().errors.isEmpty());
        Store.AppError error = StubServer.store().errors.get(0);
        assertEquals(BuildConfig.VERSION_NAME, error.appVersion);
        assertEquals("13800000001", error.phoneNo);
        // The detail holds the exception line ended by CRLF.
        assertTrue(error.errDetail.contains("IllegalStateException: boom\r\n"));
    }

    @Test
    public void lostNetworkIsToldAndPassedToTheListener() {
        Boolean[] state = new Boolean[1];
        app.setNetworkStatusListener(available -> state[0] = available);
        // No active network stands for a lost connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestUtil.settle();
        assertEquals("网络断开请检查网络！", ShadowToast.getTextOfLatestToast());
        assertFalse(state[0]);
    }

    @Test
    public void daemonServiceStartsAndItsRemoteProcessSkipsTheSetUp() {
        // Application start-up has already started DaemonService before this test runs.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());

        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        // Reports this pid as the package's :remote process, so a new instance takes it as running
        // in that process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(remote));
        WumartmmsAplication inRemote = new WumartmmsAplication();
        // attach is not public, so it is called reflectively to give the second instance a base
        // context as the system would before onCreate.
        ReflectionHelpers.callInstanceMethod(inRemote, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        inRemote.onCreate();
        // The remote instance must neither replace the singleton nor start another service.
        assertSame(app, WumartmmsAplication.getInstance());
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
