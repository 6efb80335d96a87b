package com.cynonia.mobileapp.tab.framentTab;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the tab screen, where several tabs' fragments (hidden ones too) hold views
 * of the same ids: opens the home tab, finds the views on show, and drags a finger over a view.
 */
public class TabViews {

	/**
	 * Starts the tab screen (home is its first tab) and waits until the home page shows its cards
	 * and the grid's first products.
	 */
	public static MainFragmentTabActivity openHome(Screens screens) throws Exception {
		MainFragmentTabActivity tabs = screens.start(MainFragmentTabActivity.class);
		final SaSaHomePageFragment home = (SaSaHomePageFragment) tabs.getSupportFragmentManager()
				.findFragmentById(R.id.tab_content_layout);
		final LinearLayout cards = one(tabs.getWindow().getDecorView(), R.id.hread_layout);
		ShopServerRule.pumpUntil(() -> cards.getChildCount() > 0 && !home.plist.isEmpty());
		ShopServerRule.pumpFor(300);
		return tabs;
	}

	/** The views on show under root with this id, in tree order. */
	public static List<View> shown(View root, int id) {
		return Screens.views(root, v -> v.isShown() && v.getId() == id);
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
		return Screens.texts(v, View::isShown);
	}

	/** The view on show under root that holds the text (and is nothing but that text's view). */
	public static View withText(View root, String text) {
		return Screens.first(root, v -> v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The row on show, of a sale card or the sale tab's list, of the product with this name. */
	public static View saleRow(View root, String name) {
		View row = withText(root, name);
		while (row.findViewById(R.id.shoping_card_img) == null) {
			row = (View) row.getParent();
		}
		return row;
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
