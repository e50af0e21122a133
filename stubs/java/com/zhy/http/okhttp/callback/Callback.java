// Stand-in for the HTTP helper library's Callback (com.zhy.http.okhttp.callback): the answer to a
// RequestCall, delivered on the main thread in the order onBefore, onResponse or onError, onAfter.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Before the request is sent. */
    public void onBefore(Request request) {
    }

    /** After onResponse or onError. */
    public void onAfter() {
    }

    /** Reads the successful response into the result; runs on a worker thread. */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    /** Transport failure, or a response whose status is not 2xx. */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
