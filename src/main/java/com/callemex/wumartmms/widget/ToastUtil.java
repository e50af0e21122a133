/*
 * Shows a short toast with the given text from any context.
 */
package com.callemex.wumartmms.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void textToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
