/*
 * Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.auth), which no registry
 * serves: the callback of a Weibo sign-in. onComplete gets the token values in a Bundle, which
 * Oauth2AccessToken.parseAccessToken reads. The stand-in sign-in never cancels or fails.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
