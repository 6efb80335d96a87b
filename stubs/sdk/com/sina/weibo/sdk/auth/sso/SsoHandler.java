/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), which no registry
 * serves. authorize and authorizeClientSso sign in a stand-in account: later, on the main thread,
 * the listener gets onComplete with uid "weibo-standin-uid", access_token
 * "weibo-standin-access-token", expires_in "86400" (one day, in seconds) and phone_num
 * "00000000000". No Weibo activity is started, so authorizeCallBack has nothing to do.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		signIn(listener);
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		signIn(listener);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// no Weibo activity is started, so no result comes back
	}

	private static void signIn(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", "weibo-standin-uid");
				values.putString("access_token", "weibo-standin-access-token");
				values.putString("expires_in", String.valueOf(24 * 60 * 60));
				values.putString("phone_num", "00000000000");
				listener.onComplete(values);
			}
		});
	}
}
