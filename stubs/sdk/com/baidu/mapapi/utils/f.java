/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.mapapi.utils.f), which can't be had:
 * the check of the app's map key. The real one asks Baidu's server; this one accepts any key that
 * is not empty and reports the outcome to the engine's listeners (message 2010, arg1 0 when
 * accepted, 300 when not), as the real check does.
 */
package com.baidu.mapapi.utils;

import com.baidu.platform.comjni.engine.a;

public class f {

	public boolean a(String key, String appName) {
		boolean ok = key != null && key.trim().length() > 0;
		a.a(2010, ok ? 0 : 300, 0);
		return ok;
	}
}
