/*
 * Handles JSON replies for VolleyRequest. It shows a loading dialog at construction and checks
 * returnInfo.code. On success it turns the whole body, or one named node, into the subclass's type
 * argument before calling onSuccess and onSuccessWithNull. On failure it shows the server message
 * and finishes the activity if asked; on the logout code it clears the stored login data instead.
 * The dialog is closed after every reply, and VolleyRequest's error listener closes it too.
 */
package com.callemex.wumartmms.listener;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.activity.LoginAct;
import com.callemex.wumartmms.activity.MainAct;
import com.callemex.wumartmms.bean.UserAccount;
import com.callemex.wumartmms.db.dao.UserAccountDao;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class VolleyResponseListener<T> implements Response.Listener<JSONObject> {

    private String node; //返回的数据节点
    private boolean showDialog; //是否显示lodding
    private BaseActivity activity; //用于显示lodding
    protected boolean success; //请求结果
    protected Type mType; //泛型
    protected boolean closeAct; //是否关闭当前界面

    public VolleyResponseListener(BaseActivity activity) {
        this(activity, true);
    }

    public VolleyResponseListener(BaseActivity activity, boolean showDialog) {
        this(activity, null, showDialog);
    }

    public VolleyResponseListener(BaseActivity activity, String node) {
        this(activity, node, true);
    }

    public VolleyResponseListener(BaseActivity activity, String node, boolean showDialog) {
        this(activity, node, showDialog, false);
    }

    /**
     * onStart runs before node is assigned, but it only needs showDialog and activity, which are
     * already set.
     */
    public VolleyResponseListener(BaseActivity activity, String node, boolean showDialog, boolean closeAct) {
        this.showDialog = showDialog;
        this.activity = activity;
        this.closeAct = closeAct;
        onStart();
        // Needs a subclass with a type argument, e.g. new VolleyResponseListener<Foo>(act){}; a
        // plain instance gets null here and never reaches onSuccess.
        mType = getSuperclassTypeParameter(getClass());
        this.node = node;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            if ((response == null || "".equals(response.toString())) && showToast()) {
                activity.showToast("抱歉，服务器返回错误");
                return;
            }
            String code = response.getJSONObject("returnInfo").getString("code");//请求结果信息
            // Any code starting with "10" counts as success, e.g. "1000"; "2001" is a failure.
            success = code.startsWith("10");//验证请求结果是否正确
            Object bean; //数据的实体Bean
            if (!success) {
                String message = response.getJSONObject("returnInfo").getString("msg");//错误提示
                if (TextUtils.equals(Url.RESPONSE_LOGIN_OUT, code)) {
                    loginOut(message);
                } else {
                    if (StrUtils.isNotEmpty(message) && !TextUtils.equals("null", message)
                            && showToast())
                        activity.showToast(message);
                    if (closeAct) activity.finish();
                }
                // Returns before parsing; the finally block still closes the dialog.
                return;
            }

            if (mType == null) {
                return;
            }
            bean = null;
            // With Void as the type nothing is parsed, and only onSuccessWithNull(null) runs.
            if (!Void.class.equals(mType)) {
                Gson gson = new Gson();
                if (TextUtils.isEmpty(node)) {
                    bean = gson.fromJson(response.toString(), mType);
                } else {
                    // getString throws when the node is missing; the catch below logs it and no
                    // success callback runs.
                    if (!TextUtils.isEmpty(response.getString(node))) {
                        // Types such as String or Integer print as "class java.lang...", so the
                        // raw node value is passed on without Gson.
                        if (mType.toString().startsWith("class java.lang")) {
                            bean = response.get(node);
                        } else {
                            bean = gson.fromJson(response.getString(node), mType);
                        }
                    }
                }
                if (bean != null) onSuccess((T) bean);
            }
            // Called on every parsed success, even when bean stayed null because the node was
            // empty.
            onSuccessWithNull((T) bean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDialog();
        }
    }

    public void onSuccess(T bean) {
    }

    @SuppressWarnings("unchecked")
    protected void onSuccessWithNull(T bean) {
    }

    /**
     * Reads the first type argument of the subclass's direct generic superclass, and returns null
     * when that superclass has no type arguments.
     */
    public Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public void onStart() {
        if (showDialog) {
            activity.startProgressDialog();
        }
    }

    public void onFinsh() {

    }

    /**
     * Reached from both the success path and VolleyRequest's error listener; onFinsh is the
     * subclass hook that runs afterwards.
     */
    public void closeDialog() {
        if (showDialog) {
            activity.stopProgressDialog();
        }
        onFinsh();
    }

    /**
     * Subclasses return false to hide server and network error toasts.
     */
    public boolean showToast() {
        return true;
    }

    /**
     * 退出登录
     */
    private void loginOut(String message) {
        //清空登录信息
        SPFHelper.clearData(activity, LoginAct.LOGINED, "phoneNo", "idCard", "cardNo");
        // Stores whether the logout reply arrived while MainAct was the current activity.
        SPFHelper.putBoolean(activity, "formListener", true);
        SPFHelper.putBoolean(activity, "isMct", activity.getClass().equals(MainAct.class));
        WumartmmsAplication.getInstance().setUserAccount(new UserAccount());
        new UserAccountDao(activity).deleteAll();
        //提示对话框
        activity.notifyDialog(message);
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
