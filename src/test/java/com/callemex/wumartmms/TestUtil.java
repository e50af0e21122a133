package com.callemex.wumartmms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.utils.SPFHelper;

import java.util.function.BooleanSupplier;

import org.junit.Assert;

/** Shared test steps: waiting for the app's HTTP callbacks, and a logged-in member. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until the condition holds; fails after about 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Assert.fail("condition not met in time");
    }

    /** Runs the main looper for a while, for requests whose answer changes nothing to wait on. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What a phone login leaves behind: the stored account (phone, uuid, login type 2) and the
     * "logined" flag. The member must exist on the server.
     */
    public static UserAccount login(String phoneNo, String uuid) {
        Context app = WumartmmsAplication.getInstance();
        UserAccount account = new UserAccount();
        account.setPhoneNo(phoneNo);
        account.setUuid(uuid);
        account.setLoginType("2");
        account.save();
        WumartmmsAplication.getInstance().setUserAccount(account);
        SPFHelper.putBoolean(app, "logined", true);
        return account;
    }
}
