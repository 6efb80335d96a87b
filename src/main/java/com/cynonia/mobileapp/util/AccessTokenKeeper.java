package com.cynonia.mobileapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in in a preferences file of its own, so that later shares can reuse it.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";
	private static final String KEY_PHONE_NUM = "phone_num";

	/** Saves the user id, token, time it lasts (s) and phone number of the sign-in. */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		editor.putString(KEY_PHONE_NUM, token.getPhoneNum());
		editor.commit();
	}

	/** The saved sign-in; with none saved, empty strings and no time left, so not valid. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return new Oauth2AccessToken(pref.getString(KEY_UID, ""), pref.getString(KEY_ACCESS_TOKEN, ""),
				pref.getLong(KEY_EXPIRES_TIME, 0), pref.getString(KEY_PHONE_NUM, ""));
	}
}
