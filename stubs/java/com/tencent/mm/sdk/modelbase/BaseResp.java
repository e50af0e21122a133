// Stand-in for the messaging SDK's BaseResp (com.tencent.mm.sdk.modelbase): the messaging app's
// answer to a request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
