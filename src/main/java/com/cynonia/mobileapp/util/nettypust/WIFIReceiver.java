/*
 * Reacts to network broadcasts by posting a NetworkInfStateEvent and driving the push connection.
 * A connectivity change with an available network posts connect and starts
 * NettyService.nettyReconnect(). A Wi-Fi state change with no available network posts noconnect
 * and closes the channel.
 */
package com.cynonia.mobileapp.util.nettypust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

// 监控网络状况变化
public class WIFIReceiver extends BroadcastReceiver {

	private ConnectivityManager connectivityManager;

	private NetworkInfo info;

	private MyApp myapp;

	@Override
	public void onReceive(Context context, Intent intent) {
		myapp = (MyApp) context.getApplicationContext();
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			System.out.print("网络状态已经改变了");
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			// A reconnect is started on each such broadcast, whether or not a channel is already
			// open. A connectivity change that leaves no network does nothing here.
			if (info != null && info.isAvailable()) {
				info.getTypeName();
				Event.NetworkInfStateEvent event = new Event.NetworkInfStateEvent();
				event.setTag("connect");
				EventBus.getDefault().post(event);
				NettyService.nettyReconnect();
			}
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			System.out.print("网络状态已经改变了");
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			// Null covers having no active network at all.
			if (info == null || !info.isAvailable()) {
				Event.NetworkInfStateEvent event = new Event.NetworkInfStateEvent();
				event.setTag("noconnect");
				EventBus.getDefault().post(event);
				NettyService.closeNetty();
			}

		}
	}

}
