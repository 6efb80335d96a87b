package com.cynonia.mobileapp.login;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper: finds a screen's view by the text it shows, for views the layout gives no id. */
public final class Screens {

	private Screens() {
	}

	/** The first text view under the root showing the text; fails when there is none. */
	public static TextView withText(Activity screen, CharSequence text) {
		TextView found = find(screen.getWindow().getDecorView(), text.toString());
		if (found == null) {
			throw new AssertionError("no view shows " + text);
		}
		return found;
	}

	/**
	 * Taps the wheel the given rows below its centre (it shows visibleRows rows), and runs the
	 * looper until the wheel has scrolled there.
	 */
	public static void tapWheelRow(final com.cynonia.mobileapp.util.wheel.AbstractWheel wheel, int visibleRows,
			final int rows) throws Exception {
		float y = wheel.getHeight() / 2f + rows * (wheel.getHeight() / (float) visibleRows);
		final int target = wheel.getCurrentItem() + rows;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		com.cynonia.mobileapp.ShopServerRule.pumpUntil(() -> wheel.getCurrentItem() == target);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
