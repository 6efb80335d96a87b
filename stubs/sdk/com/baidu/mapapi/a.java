/*
 * Stand-in for an internal of the Baidu map SDK (com.baidu.mapapi.a), which can't be had: the
 * handler BMapManager registers with the engine for its messages 2000 (network state) and 2010
 * (key check); it hands each on to the manager's MKGeneralListener, arg1 being the error code.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class a extends Handler {

	private final BMapManager manager;

	public a(BMapManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		MKGeneralListener listener = manager.listener;
		if (listener == null) {
			return;
		}
		if (msg.what == 2000) {
			listener.onGetNetworkState(msg.arg1);
		} else if (msg.what == 2010) {
			listener.onGetPermissionState(msg.arg1);
		}
	}
}
