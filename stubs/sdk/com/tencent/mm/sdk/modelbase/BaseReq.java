// Stand-in for the payment SDK: a request coming from the payment app (none ever comes).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
