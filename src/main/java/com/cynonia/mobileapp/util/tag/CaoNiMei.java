/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so getInstance
 * returns null until then.
 */
package com.cynonia.mobileapp.util.tag;

import android.app.Application;

public class CaoNiMei extends Application {
	private static CaoNiMei mApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static CaoNiMei getInstance() {
		return mApplication;
	}

}
