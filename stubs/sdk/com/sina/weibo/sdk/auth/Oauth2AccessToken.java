/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth), which no registry
 * serves: a Weibo sign-in (user id, access token, phone number, and how long it lasts, in seconds,
 * as the app's callers read getExpiresTime). parseAccessToken reads the Bundle a sign-in completes
 * with: "uid", "access_token", "phone_num" and "expires_in". It is valid from when it was made.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private final String uid;
	private final String token;
	private final long expiresTime;
	private final String phoneNum;
	private final long madeAt = System.currentTimeMillis();

	public Oauth2AccessToken(String uid, String token, long expiresTime, String phoneNum) {
		this.uid = uid;
		this.token = token;
		this.expiresTime = expiresTime;
		this.phoneNum = phoneNum;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresIn = 0;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in"));
		} catch (NumberFormatException e) {
			// missing or not a number: the token counts as expired
		}
		return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
				expiresIn, values.getString("phone_num"));
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < madeAt + expiresTime * 1000;
	}
}
