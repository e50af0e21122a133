/*
 * Sends every request as a form POST through OkHttpUtils, and the given HttpCallBack handles the
 * response. All parameters are serialized by Gson into the single field inputParamJson. When the
 * callback's activity is available it becomes the request tag. If the stored LOGINED flag is also
 * set, the current user's phoneNo and uuid are added to the caller's map before serialization.
 */
package com.callemex.wumartmms.network;

import com.google.gson.Gson;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.utils.SPFHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    public static void http(String url, HttpCallBack callBack) {
        http(url, new HashMap<String, Object>(), callBack);

    }


    public static void http(String url, Map<String, Object> params, HttpCallBack callBack) {
        Object tag = "Okhttp";
        if (params == null) {
            params = new HashMap<>();
        }
        if (callBack.getAnInterface() != null && callBack.getAnInterface().getBaseActivty() != null) {
            tag = callBack.getAnInterface().getBaseActivty();
            if (SPFHelper.getBoolean(callBack.getAnInterface().getBaseActivty(), LoginAct.LOGINED)) {
                UserAccount useraccount = WumartmmsAplication.getInstance().getUserAccount();
                if (useraccount != null) {
                    params.put("phoneNo", useraccount.getPhoneNo());
                    params.put("uuid", useraccount.getUuid());
                }
            }
        }
        OkHttpUtils.post().url(url).tag(tag).addParams("inputParamJson", new Gson().toJson(params)).build().execute(callBack);
    }

}
