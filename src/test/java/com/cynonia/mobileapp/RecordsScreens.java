package com.cynonia.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.nettypust.NettyService;
import com.cynonia.mobileapp.util.storage.MyApp;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import shopserver.PushServer;

/**
 * Test helper for the records, coupons, messages and follows screens: opens screens the way the
 * app does and closes them after the test (with the push client the log-in started), so that no
 * screen of an earlier test still takes the events; finds the views a list shows.
 */
public class RecordsScreens extends ExternalResource {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Override
	protected void after() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that finished itself
			}
		}
		NettyService.closeNetty();
	}

	/** Starts the screen with the intent. */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller.setup().get();
	}

	/** The tab screen on its me tab. */
	public Activity meTab() throws Exception {
		Activity tabs = start(MainFragmentTabActivity.class, null);
		tabs.findViewById(R.id.tab_me_txt).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.collection_layout) != null);
		return tabs;
	}

	/** Taps the view on the screen and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Activity from, View tap) throws Exception {
		tap.performClick();
		return started(from);
	}

	/** Opens the screen that the screen started last. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T started(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing started from " + from);
		}
		return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Waits until the push server takes this app's push client as the user's. */
	public static void pushOnline(PushServer push, MyApp myapp) throws Exception {
		ShopServerRule.pumpUntil(() -> myapp.getChannel() != null
				&& myapp.getChannel().getLocalAddress().equals(push.clientAddress(myapp.getPfprofileId())));
	}

	/** The shown line of the list that holds the text, once it shows; fails after ten seconds. */
	public static View row(final ListView list, final String text) throws Exception {
		final View[] found = new View[1];
		ShopServerRule.pumpUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (holds(list.getChildAt(i), text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Waits until a line of the list's adapter, drawn as the list draws it, shows the text (the
	 * line may be scrolled out of sight); fails after ten seconds.
	 */
	public static void lists(final ListView list, final String text) throws Exception {
		ShopServerRule.pumpUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItemViewType(i) >= 0 && holds(list.getAdapter().getView(i, null, list), text)) {
					return true;
				}
			}
			return false;
		});
	}

	/** The text view on the screen that shows exactly this text, or null. */
	public static TextView withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the view or one inside it shows the text. */
	public static boolean holds(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (holds(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
