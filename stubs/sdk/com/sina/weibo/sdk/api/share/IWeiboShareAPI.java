/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share), which no registry
 * serves: the app's link to the Weibo client. WeiboShareSDK makes the stand-in one, which counts
 * Weibo as installed and supported and completes each share (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener);
}
