/*
 * Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share), which no registry
 * serves: Weibo's answer to a share, as IWeiboHandler.Response.onResponse gets it. errCode is one
 * of WBConstants.ErrorCode.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
