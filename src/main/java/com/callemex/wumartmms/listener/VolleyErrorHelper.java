/*
 * Maps a Volley failure to a Chinese message for the user by testing its class against the Volley
 * error types in a fixed order.
 */
package com.callemex.wumartmms.listener;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把Volley的错误转换成提示文字
 */
public class VolleyErrorHelper {

    public static String getErrorMessage(VolleyError error) {
        // Timeouts are tested first, so they get their own message.
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍候再试！";
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "网络异常，请检查网络后再试！";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return "服务器异常，请稍候再试！";
        }
        // Any other VolleyError, and also null because instanceof is false for null, falls through
        // to the generic network message.
        return "网络异常，请稍候再试！";
    }
}
