/*
 * Robolectric tests of the push connection the app keeps with the fake shop's PushServer, and of
 * network broadcasts making it connect again. Each test logs in, which starts the connect, and
 * uses pushOnline to wait until the server sees the client. MyApp.getChannel gives the client's
 * current channel, and channels are compared by identity to tell a new connection from the old
 * one.
 */
package com.cynonia.mobileapp.util.nettypust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.storage.MyApp;

import org.jboss.netty.channel.Channel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class NettyServiceTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	@Test
	public void logInConnectsThePushClientAndTheNetworkReceiverReconnectsIt() throws Exception {
		MyApp myapp = server.logIn();
		PushServer push = server.server().push;
		ShopServerRule.pushOnline(push, myapp);
		// Kept so the reconnect can be recognised later by a different channel object.
		Channel first = myapp.getChannel();

		ConnectivityManager cm = (ConnectivityManager) myapp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the wifi broadcast makes the client drop its channel, and the
		// server then sees user u1 go offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		myapp.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		ShopServerRule.pumpUntil(() -> !push.isOnline("u1"));
		assertFalse(first.isOpen());
		// the network comes back well after the client's handler has seen its channel closed
		ShopServerRule.pumpFor(500);

		shadowOf(cm).setActiveNetworkInfo(network);
		myapp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Reconnection is detected by the channel object changing, because until it is replaced
		// getChannel still returns the closed first one.
		ShopServerRule.pumpUntil(() -> myapp.getChannel() != first);
		ShopServerRule.pushOnline(push, myapp);
		assertTrue(myapp.getChannel().isConnected());
	}

	@Test
	public void aPushServerDownAtLogInIsReachedWhenTheNetworkReceiverReconnects() throws Exception {
		PushServer push = server.server().push;
		MyApp myapp;
		// The push server is stopped before log-in so the first connect is refused, and the
		// finally block starts it again even if log-in throws.
		push.stop();
		try {
			myapp = server.logIn();
			// the log-in's connect is refused well before the push server is back
			ShopServerRule.pumpFor(500);
		} finally {
			push.start();
		}
		assertFalse(push.isOnline("u1"));

		// With the server back up, this connectivity broadcast is what the test relies on to make
		// the client connect again.
		myapp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShopServerRule.pushOnline(push, myapp);
		assertTrue(myapp.getChannel().isConnected());
	}
}
