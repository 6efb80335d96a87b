/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.platform.comapi.b.e), which can't be
 * had: the release of the SDK's shared state when the manager is destroyed; this stand-in keeps none.
 */
package com.baidu.platform.comapi.b;

public class e {

	public static void b() {
	}
}
