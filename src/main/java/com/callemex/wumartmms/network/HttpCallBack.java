/*
 * Base callback for string requests that parses the server's JSON envelope and hands subclasses
 * typed results. The constructors record an optional node name, a WidgetInterface, and whether to
 * show a loading view and error toasts. onBefore and onAfter show and hide the loading view, and
 * onAfter then calls onFinish. onResponse reads returnInfo.code: a success code leads to the
 * result hooks, the login-out code to a flag and a dialog, and anything else to a toast and
 * onError. The result type comes from the subclass's generic argument.
 */
package com.callemex.wumartmms.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.callemex.wumartmms.Url;
import com.callemex.wumartmms.listener.WidgetInterface;
import com.callemex.wumartmms.utils.SPFHelper;
import com.callemex.wumartmms.utils.StrUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 网络请求回调
 */
public class HttpCallBack<T> extends StringCallback {
    //数据类型
    private Type mType;
    protected boolean mShowLoadingView;
    protected boolean mShowToast;
    protected WidgetInterface anInterface;
    /**
     * Set from each response's code, so subclasses can check it in their hooks.
     */
    protected boolean success;
    private String node;

    public HttpCallBack(WidgetInterface anInterface) {
        this(anInterface, null, true, true);
    }

    public HttpCallBack(WidgetInterface anInterface, String node) {
        this(anInterface, node, true, true);
    }

    public HttpCallBack(WidgetInterface anInterface, boolean showLoadingView) {
        this(anInterface, null, showLoadingView, true);
    }

    public HttpCallBack(WidgetInterface anInterface, String node, boolean showLoadingView) {
        this(anInterface, node, showLoadingView, true);
    }

    public HttpCallBack(WidgetInterface anInterface, boolean showLoadingView, boolean showToast) {
        this(anInterface, null, showLoadingView, showToast);
    }

    public HttpCallBack(WidgetInterface anInterface, String node, boolean showLoadingView, boolean showToast) {
        this.mType = getSuperclassTypeParameter(getClass());
        this.node = node;
        this.anInterface = anInterface;
        this.mShowLoadingView = showLoadingView;
        this.mShowToast = showToast;
    }

    public WidgetInterface getAnInterface() {
        return anInterface;
    }

    /**
     * 通过反射获取数据类型
     */
    public Type getSuperclassTypeParameter(Class<?> subclass) {
        // Only the direct superclass is inspected. An anonymous new HttpCallBack<Foo>(...){}
        // yields Foo, while a plain new HttpCallBack(...) or a subclass of a subclass sees a
        // non-generic class and yields null, and then success responses trigger no result hook at
        // all.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public void onAfter() {
        if (anInterface != null && mShowLoadingView) {
            anInterface.hideLoadingView();
        }
        onFinish();

    }

    @Override
    public void onBefore(Request request) {
        if (anInterface != null && mShowLoadingView) {
            anInterface.showLoadingView();

        }
    }

    @Override
    public void onError(Call call, Exception e) {
        showError("网络异常，请稍候再试！");
    }

    @Override
    public void onResponse(String response) {
        if (StrUtils.isNotEmpty(response)) {
            // Invalid JSON, a missing returnInfo, code or msg, or a result that can't be mapped is
            // reported like a server fault. A missing node is a success with a null result.
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getJSONObject("returnInfo").getString("code");
                //code 以10开头成功请求
                success = code.startsWith("10");
                if (success) {
                    if (mType != null) {
                        Object result = null;
                        // With Void the result stays null, so only onResultWithNull(null) is
                        // called.
                        if (!Void.class.equals(mType)) {
                            Gson gson = new Gson();
                            //不需要某个子集
                            if (TextUtils.isEmpty(node)) {
                                result = gson.fromJson(jsonObject.toString(), mType);

                            } else {
                                if (!TextUtils.isEmpty(jsonObject.optString(node))) {
                                    // Types under java.lang, such as String or Integer, print as
                                    // "class java.lang..." and take the node's raw JSON value as
                                    // is. Other types are parsed by Gson from the node's text. An
                                    // empty or missing node leaves the result null.
                                    if (mType.toString().startsWith("class java.lang")) {
                                        result = jsonObject.get(node);
                                    } else {
                                        result = gson.fromJson(jsonObject.getString(node), mType);
                                    }
                                }
                            }
                            // Exceptions thrown by onResult or onResultWithNull land in the catch
                            // below and are reported as a server fault, with onError called.
                            if (result != null) {
                                onResult((T) result);

                            }
                        }
                        onResultWithNull((T) result);
                    }
                } else {
                    String msg = jsonObject.getJSONObject("returnInfo").getString("msg");
                    // The login-out code sets the formListener flag and shows a dialog instead of
                    // a toast, and onError is not called on this path.
                    if (TextUtils.equals(Url.RESPONSE_LOGIN_OUT,code)) {
                        loginOut(msg);
                    } else {
                        showError(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError("服务器异常，请稍候再试！");
            }

        } else {
            showError("服务器异常，请稍候再试！");
        }
    }

    private void showError(String msg) {
        // The toast is skipped for an empty message or the literal text "null", but onError still
        // runs every time.
        if (StrUtils.isNotEmpty(msg) && !TextUtils.equals("null", msg) && anInterface != null && mShowToast) {
            anInterface.showToast(msg);

        }
        onError();
    }

    private void loginOut(String msg) {
        if (anInterface != null) {
            SPFHelper.putBoolean(anInterface.getBaseActivty(),"formListener",true);
            anInterface.notifyDialog(msg);
        }

    }

    /**
     * 处理请求结果，当code=10xx且结果不为空时才进行回调
     *
     * @param result
     */
    protected void onResult(T result) {

    }

    /**
     * 处理请求结果，code=10xx时回调，结果可能为空
     *
     * @param result
     */
    protected void onResultWithNull(T result) {

    }

    /**
     * 请求出错回调
     */
    protected void onError() {

    }

    /**
     * 请求完成回调
     */
    public void onFinish() {

    }


}
