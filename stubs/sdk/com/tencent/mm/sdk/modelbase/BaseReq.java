/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which no registry serves:
 * the common type of the requests the app sends with IWXAPI.sendReq (SendAuth.Req, a sign-in,
 * and SendMessageToWX.Req, a share).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
