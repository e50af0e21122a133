// Stand-in for the HTTP helper library's StringCallback (com.zhy.http.okhttp.callback): a Callback
// receiving the response body as a String.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
