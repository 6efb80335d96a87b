/*
 * Stand-in for the QQ SDK's ThreadManager (com.tencent.open.utils), which no registry serves:
 * hands out a Handler on the main looper. The other QQ stand-ins deliver their callbacks
 * through it, so they always arrive later on the main thread.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
