/*
 * Loads two native libraries once, when the class is loaded, then sets up the engine around an
 * Android context. init must run before start, stop or destroy, because init is the only place
 * that creates the platform object those calls use. destroy undoes init's handler registration for
 * codes 2000 and 2010 and drops the listener.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.utils.f;
import com.baidu.platform.comapi.a_2;
import com.baidu.platform.comapi.b.e;

public class BMapManager {
	private Context context;
	private a_2 platform = null;
	private Handler handler = null;
	MKGeneralListener listener = null;
	String key = null;
	String appName = null;
	f util = null;
	boolean initialized = false;

	static {
        // Runs once per class load. A missing library makes class initialization fail with an
        // UnsatisfiedLinkError.
        System.loadLibrary("vi_voslib");
        System.loadLibrary("app_BaiduMapApplib_v2_1_0");
		
	}

	public BMapManager(Context context) {
		this.context = context;
	}

	public void destroy() {
		if (handler != null) {
			com.baidu.platform.comjni.engine.a.b(2000, handler);
			com.baidu.platform.comjni.engine.a.b(2010, handler);
			handler = null;
		}
		if (listener != null) {
			listener = null;
		}
		e.b();
		// Requires init to have run first, since platform is assigned only there.
		platform.c();
		com.baidu.mapapi.search.a.a();
	}

	public Context getContext() {
		return context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		boolean result = false;
		this.key = key;
		
		try {
			this.appName = this.context
					.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0).applicationInfo
					.loadLabel(this.context.getPackageManager()).toString();

		} catch (Exception e) {
			Log.d("baidumap", e.getMessage());
			// With no label, a null appName is what the key check below receives.
			this.appName = null;

		}
		// Both objects are kept across repeated init calls and created only when absent.
		if (this.util == null)
			this.util = new f();
		if (this.platform == null) {
			this.platform = new a_2();
		}
		com.baidu.mapapi.utils.a.a(context);
		//初始化搜索类
		com.baidu.mapapi.search.a.a(context);
		this.listener = listener;
		// A new handler each call, registered for the same two codes that destroy unregisters.
		this.handler = new a(this);
		com.baidu.platform.comjni.engine.a.a(2000, this.handler);
		com.baidu.platform.comjni.engine.a.a(2010, this.handler);
		
		// start and the key check run only when platform setup with the context succeeds;
		// otherwise init returns false.
		if (this.platform.a(this.context)) {
			start();
			result = this.util.a(this.key, this.appName);
		}
		
		return result;
	}

	public boolean start() {
		return this.platform.a();
	}

	public boolean stop() {
		return this.platform.b();
	}
}
