// Stand-in for the messaging SDK's IWXAPI (com.tencent.mm.sdk.openapi): the link to the messaging app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** @return whether the app id was registered with the messaging app */
    boolean registerApp(String appId);

    /** @return whether the request was handed to the messaging app */
    boolean sendReq(BaseReq req);

    /** Hands the messaging app's answer carried by intent to handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
