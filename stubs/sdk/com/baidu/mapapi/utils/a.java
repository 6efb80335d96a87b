/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.mapapi.utils.a), which can't be had:
 * it keeps the application context for the SDK's helpers.
 */
package com.baidu.mapapi.utils;

import android.content.Context;

public class a {

	private static Context context;

	public static void a(Context c) {
		context = c == null ? null : c.getApplicationContext();
	}
}
