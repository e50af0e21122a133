// Stand-in for the messaging SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request sent to the
// messaging app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
