// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app), billing not rebuilt: the device
// has an account (the check answers true), and every payment ends as cancelled by the user
// (resultStatus 6001); nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String VERSION = "0.0.0-standin";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the signed order; answers in the form resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** Whether a payment account is present on the device. */
    public boolean checkAccountIfExist() {
        return true;
    }

    public String getVersion() {
        return VERSION;
    }
}
