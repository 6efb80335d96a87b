/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.platform.comjni.engine.a), which can't
 * be had: the engine's message hub. Handlers register for a message number and get each message
 * of that number sent through it.
 */
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a {

	private static final Map<Integer, List<Handler>> handlers = new HashMap<Integer, List<Handler>>();

	/** Registers the handler for the message number. */
	public static synchronized void a(int what, Handler handler) {
		List<Handler> list = handlers.get(what);
		if (list == null) {
			list = new ArrayList<Handler>();
			handlers.put(what, list);
		}
		if (!list.contains(handler)) {
			list.add(handler);
		}
	}

	/** Unregisters the handler from the message number. */
	public static synchronized void b(int what, Handler handler) {
		List<Handler> list = handlers.get(what);
		if (list != null) {
			list.remove(handler);
		}
	}

	/** Sends the message to every handler registered for its number. */
	public static synchronized void a(int what, int arg1, int arg2) {
		List<Handler> list = handlers.get(what);
		if (list == null) {
			return;
		}
		for (Handler h : list) {
			Message.obtain(h, what, arg1, arg2).sendToTarget();
		}
	}
}
