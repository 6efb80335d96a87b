package com.cynonia.mobileapp.tab.framentTab;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper for the tab screen, where several tabs' fragments (hidden ones too) hold views
 * of the same ids: opens the home tab, finds the views on show, and drags a finger over a view.
 */
public class TabViews {

	/**
	 * Opens the tab screen (home is its first tab) and waits until the home page shows its cards
	 * and the grid's first products. The caller destroys the screen at its end.
	 */
	public static ActivityController<MainFragmentTabActivity> openHome() throws Exception {
		ActivityController<MainFragmentTabActivity> screen = Robolectric.buildActivity(MainFragmentTabActivity.class).setup();
		final SaSaHomePageFragment home = (SaSaHomePageFragment) screen.get().getSupportFragmentManager()
				.findFragmentById(R.id.tab_content_layout);
		final LinearLayout cards = one(screen.get().getWindow().getDecorView(), R.id.hread_layout);
		ShopServerRule.pumpUntil(() -> cards.getChildCount() > 0 && !home.plist.isEmpty());
		ShopServerRule.pumpFor(300);
		return screen;
	}

	/** The views on show under root with this id, in tree order. */
	public static List<View> shown(View root, int id) {
		List<View> found = new ArrayList<View>();
		collect(root, id, found);
		return found;
	}

	/** The one view on show under root with this id. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T one(View root, int id) {
		List<View> found = shown(root, id);
		if (found.size() != 1) {
			throw new AssertionError(found.size() + " views on show with id " + root.getResources().getResourceEntryName(id));
		}
		return (T) found.get(0);
	}

	/** The texts of the views on show under root with this id. */
	public static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		for (View v : shown(root, id)) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/** All the texts on show under the view, in tree order. */
	public static List<String> allTexts(View v) {
		List<String> texts = new ArrayList<String>();
		if (v.isShown() && v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The view on show under root that holds the text (and is nothing but that text's view). */
	public static View withText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void collect(View v, int id, List<View> found) {
		if (!v.isShown()) {
			return;
		}
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), id, found);
			}
		}
	}

	/** A finger put down on the view at (x, fromY), moved in steps to toY and lifted. */
	public static void drag(View view, float x, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			float y = fromY + (toY - fromY) * i / steps;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 50 + 50, MotionEvent.ACTION_UP, x, toY, 0));
	}
}
