/*
 * Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth), which no registry serves: the
 * sign-in session of one app id. QQAuth fills in the access token and open id when sign-in
 * completes and clears them on logout.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String accessToken;
	private String openId;

	QQToken(String appId) {
		this.appId = appId;
	}

	void set(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAppId() {
		return appId;
	}
}
