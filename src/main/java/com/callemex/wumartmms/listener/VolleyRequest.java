/*
 * Builds a POST Volley request whose JSON body holds the caller's parameters as one JSON string
 * under inputParamJson. When the stored login flag is set, the current user's phoneNo and uuid are
 * added to those parameters. Success replies go to the VolleyResponseListener passed in. Errors
 * show a toast if the listener allows it, and the listener's dialog is closed either way.
 */
package com.callemex.wumartmms.listener;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.utils.ArrayUtil;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyRequest<T> extends JsonObjectRequest {

    private Map<String, String> headerResult;

    public VolleyRequest(String url, Map<String, Object> map, final VolleyResponseListener<T> listener) {
        // The listener is already constructed here, so its loading dialog (if enabled) is showing
        // before the body is built; the error path below must close it.
        super(Request.Method.POST, url, getJSONObjectParams(map, listener.getActivity()), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //错误回调
                if (listener.showToast()) {
                    String errorMsg = VolleyErrorHelper.getErrorMessage(error);//错误提示
                    if (StrUtils.isNotEmpty(errorMsg) && !TextUtils.equals("null", errorMsg)) {
                        listener.getActivity().showToast(errorMsg);
                    }
                }
                listener.closeDialog();
            }
        });

        //不缓存，超时 20 秒，不重试
        setShouldCache(false);
        // 20000 ms timeout, zero retries and a backoff multiplier of 0, so a slow server fails
        // once after 20 seconds.
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
    }


    /**
     * One header map shared by every request, created lazily under the class lock in
     * createHeaders.
     */
    private static Map<String, String> headers;

    private static synchronized Map<String, String> createHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json; charset=UTF-8");
        }
        return headers;
    }

    public Map<String, String> getHeaderResult() {
        return headerResult;
    }

    private static JSONObject getJSONObjectParams(Map<String, Object> params, BaseActivity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean isLogin = SPFHelper.getBoolean(activity, LoginAct.LOGINED);

            // Example: logged in with params null gives a new map holding phoneNo and uuid; logged
            // out with params null ends in a null body.
            if (params == null && isLogin) params = new HashMap<>();
            if (params != null && isLogin) {
                UserAccount user = WumartmmsAplication.getInstance().getUserAccount();//用户信息
                if (user != null) {
                    // Writes into the caller's own map, so a map reused for a later request
                    // already holds these keys.
                    params.put("phoneNo", user.getPhoneNo());
                    params.put("uuid", user.getUuid());
                }
            }
            // When ArrayUtil.mapEmpty reports the map empty, the request is sent with a null body
            // instead of an empty JSON object.
            if (ArrayUtil.mapEmpty(params)) return null;
            jsonObject.put("inputParamJson", JSON.toJSONString(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //获取服务器返回的头信息
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Kept on the request so getHeaderResult can return the server's headers once a response
        // has been parsed.
        headerResult = response.headers;
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return createHeaders();
    }
}
