/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.platform.comapi), which can't be had:
 * the map engine that BMapManager starts and stops. It keeps only its state.
 */
package com.baidu.platform.comapi;

import android.content.Context;

public class a_2 {

	private Context context;
	private boolean running;

	/** Sets the engine up; false without a context. */
	public boolean a(Context c) {
		context = c;
		return c != null;
	}

	/** Starts the engine. */
	public boolean a() {
		if (context == null) {
			return false;
		}
		running = true;
		return true;
	}

	/** Stops the engine. */
	public boolean b() {
		boolean was = running;
		running = false;
		return was;
	}

	/** Ends the engine. */
	public void c() {
		running = false;
		context = null;
	}
}
