package com.callemex.wumartmms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callemex.wumartmms.activity.StartAct;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the app without a test run: main() hands one Robolectric-run class to JUnitCore, which
 * starts the backend stand-in on 127.0.0.1, launches StartAct (the launcher) in Robolectric's
 * sandbox, answers the first-launch notice and follows the screens the app opens, printing the
 * text of each. Robolectric only sets up its sandbox through its JUnit runner, so JUnitCore is the
 * entry point.
 */
public final class StartApp {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Not a test (no *Test name, so surefire skips it): the launch itself. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            StubServer.start();
            Activity activity = Robolectric.buildActivity(StartAct.class).setup().get();
            print(activity);
            for (int screens = 0; screens < 3; screens++) {
                Intent next = null;
                for (int i = 0; i < 200 && next == null; i++) {
                    TestUtil.settle();
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_sure);
                    if (ok != null) {
                        System.out.println("--- dialog ---");
                        print(dialog.getWindow().getDecorView());
                        ok.performClick();
                    }
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null || next.getComponent() == null) {
                    return;
                }
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                TestUtil.settle();
                print(activity);
            }
        }

        private static void print(Activity activity) {
            System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
            print(activity.getWindow().getDecorView());
        }

        private static void print(View root) {
            // Robolectric's default screen is 320x470 dp at mdpi; lay out at that size
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
            printTexts(root);
        }

        private static void printTexts(View view) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return; // hidden, or laid out off screen
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    System.out.println("[" + view.getClass().getSimpleName() + "] " + text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
