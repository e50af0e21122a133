package com.callemex.wumartmms.network;

import com.google.gson.Gson;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.utils.SPFHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    public static void http(String URL, HttpCallBack mHttpCallBack) {
        http(URL, new HashMap<String, Object>(), mHttpCallBack);

    }


    /**
     * Every request is a POST carrying the single field inputParamJson, built from params.
     */
    public static void http(String URL, Map<String, Object> params, HttpCallBack mHttpCallBack) {
        Object tag = "Okhttp";
        if (params == null) {
            params = new HashMap<>();
        }
        // The activity becomes the request tag, otherwise "Okhttp". For logged-in users, phoneNo
        // and uuid are put into the caller's own map, replacing entries with the same key.
        if (mHttpCallBack.getAnInterface() != null && mHttpCallBack.getAnInterface().getBaseActivty() != null) {
            tag = mHttpCallBack.getAnInterface().getBaseActivty();
            if (SPFHelper.getBoolean(mHttpCallBack.getAnInterface().getBaseActivty(), "logined")) {
                UserAccount useraccount = WumartmmsAplication.getInstance().getUserAccount();
                if (useraccount != null) {
                    params.put("phoneNo", useraccount.getPhoneNo());
                    params.put("uuid", useraccount.getUuid());
                }
            }
        }
        OkHttpUtils.post().url(URL).tag(tag).addParams("inputParamJson", new Gson().toJson(params)).build().execute(mHttpCallBack);
    }

}
