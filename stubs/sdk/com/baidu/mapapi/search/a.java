/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.mapapi.search.a), which can't be had:
 * the search module's start (with the application context) and end.
 */
package com.baidu.mapapi.search;

import android.content.Context;

public class a {

	static Context context;

	public static void a(Context c) {
		context = c == null ? null : c.getApplicationContext();
	}

	public static void a() {
		context = null;
	}
}
