package com.cynonia.mobileapp.shopingcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cynonia.mobileapp.ShopServerRule;

import com.cynonia.mobileapp.util.dialog.HGAlertDlg;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts screens and destroys them after the test, so none stays registered on the
 * app's EventBus and takes a later test's events; finds list rows and taps wheel pickers.
 */
public class Screens extends ExternalResource {

	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the screen with the Intent (extras only: the component is set here). */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		return controller.setup().get();
	}

	public <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	/** Starts the screen the given one opened last, asserting it is of the expected class. */
	public <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** The confirm dialog shown last, or null. */
	public static HGAlertDlg alert() {
		HGAlertDlg latest = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof HGAlertDlg && d.isShowing()) {
				latest = (HGAlertDlg) d;
			}
		}
		return latest;
	}

	/** The view of the adapter's row i, after the list's header views; null while not laid out. */
	public static View row(ListView list, int i) {
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/**
	 * Taps a laid-out wheel picker of seven visible rows the given number of rows below its
	 * centre, as a finger would, and lets it settle there.
	 */
	public static void tapWheelRow(View wheel, int rows) throws Exception {
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 7f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		wheel.dispatchTouchEvent(down);
		wheel.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		ShopServerRule.pumpFor(600);
	}

	@Override
	protected void after() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that can't go through its end any more is left as it is
			}
		}
		started.clear();
	}
}
