package com.cynonia.mobileapp.login;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts screens as Robolectric does and, after the test, closes them, so that no
 * screen left from one test answers the events (EventBus) that a later test posts.
 */
public class OpenScreens extends ExternalResource {

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** The screen, created, started and resumed with the Intent. */
	public <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		started.add(controller);
		return controller.setup().get();
	}

	public <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	@Override
	protected void after() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that can't close cleanly under the host is left as it is
			}
		}
		started.clear();
	}
}
