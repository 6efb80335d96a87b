/*
 * Stand-in for the QQ SDK's Tencent entry point (com.tencent.tauth), which no registry serves.
 * Each instance works on the sign-in session that QQAuth keeps for its app id, so a sign-in made
 * through QQAuth shows in getQQToken here. Shares to QQ and Qzone always succeed: the listener
 * gets onComplete with {"ret":0}, posted to the main thread. The last share's parameters stay in
 * sharedToQQ and sharedToQzone, where a test reads what a share carried.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The parameters of the last share to QQ, and to Qzone. */
	public static Bundle sharedToQQ;
	public static Bundle sharedToQzone;

	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public QQToken getQQToken() {
		return auth.getQQToken();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no QQ activity is started, so no result comes back
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ = params;
		shared(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		sharedToQzone = params;
		shared(listener);
	}

	private static void shared(final IUiListener listener) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}
