package com.cynonia.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Test helper: starts the shop's server stand-in once, on the app's server_host setting, and
 * gives each test a fresh store. pumpUntil runs the paused main looper (where the HTTP, EventBus
 * and image callbacks land) until a condition holds.
 */
public class ShopServerRule extends ExternalResource {

	private static ShopServer server;

	@Override
	protected void before() throws Exception {
		if (server == null) {
			server = ShopServer.on(RuntimeEnvironment.getApplication().getString(R.string.server_host));
			server.start();
		}
		server.store.reset();
	}

	public ShopServer server() {
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void pumpUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for the given time, for callbacks that may or may not come. */
	public static void pumpFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
