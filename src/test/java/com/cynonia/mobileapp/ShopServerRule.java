package com.cynonia.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.PushServer;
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
		// pictures a finished test loaded are not this store's: the image loader outlives the test
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
	}

	/** The screens and the Application of a finished test answer no later test's events. */
	@Override
	protected void after() {
		try {
			Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
			subscribers.setAccessible(true);
			EventBus bus = EventBus.getDefault();
			for (Object subscriber : new ArrayList<Object>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
				bus.unregister(subscriber);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public ShopServer server() {
		return server;
	}

	/** Logs the seed's account in the way the app does (SurveyFragmentFinalActivity.userlogin2). */
	public MyApp logIn() throws Exception {
		MyApp myapp = (MyApp) RuntimeEnvironment.getApplication();
		ActivityController<LoginMainActivity> login = Robolectric.buildActivity(LoginMainActivity.class).setup();
		login.get().userlogin2("13800138000", "sasa1234", "logni");
		pumpUntil(() -> myapp.getSessionId() != null);
		shadowOf(login.get()).getNextStartedActivity(); // the tab screen it returns to
		login.pause().stop().destroy();
		return myapp;
	}

	/** Waits until the push server takes this app's push client as the user's. */
	public static void pushOnline(PushServer push, MyApp myapp) throws Exception {
		pumpUntil(() -> myapp.getChannel() != null
				&& myapp.getChannel().getLocalAddress().equals(push.clientAddress(myapp.getPfprofileId())));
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
