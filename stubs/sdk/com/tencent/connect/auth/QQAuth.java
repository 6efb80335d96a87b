/*
 * Stand-in for the QQ SDK's QQAuth (com.tencent.connect.auth), which no registry serves. There is
 * one session per app id, shared with Tencent. login signs in a stand-in account: later, on the
 * main thread, the session becomes valid (access token "qq-standin-access-token", open id
 * "qq-standin-openid") and the listener gets onComplete with {"ret":0} and those token fields.
 * logout ends the session at once.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	private static final String ACCESS_TOKEN = "qq-standin-access-token";
	private static final String OPEN_ID = "qq-standin-openid";
	private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

	private static final Map<String, QQAuth> sessions = new HashMap<String, QQAuth>();
	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQAuth auth = sessions.get(appId);
		if (auth == null) {
			auth = new QQAuth(appId);
			sessions.put(appId, auth);
		}
		return auth;
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				token.set(ACCESS_TOKEN, OPEN_ID);
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", OPEN_ID);
					response.put("access_token", ACCESS_TOKEN);
					response.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}

	public void logout(Activity activity) {
		token.set(null, null);
	}
}
