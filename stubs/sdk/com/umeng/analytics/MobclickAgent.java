/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics), an outside analytics service: it takes
 * the calls the app makes and records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onSocialEvent(Context context, UMPlatformData... platforms) {
	}
}
