package com.cynonia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.nettypust.NettyService;
import com.cynonia.mobileapp.util.wheel.AbstractWheel;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper: starts screens as the app does and, after the test, destroys them and closes the
 * push client a log-in started, so that no screen of one test answers the events (EventBus) of a
 * later one; finds what a screen shows by id or by text, list rows and wheel rows to tap.
 */
public class Screens extends ExternalResource {

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Override
	protected void after() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that finished itself, or can't close cleanly under the host, is left as it is
			}
		}
		started.clear();
		NettyService.closeNetty();
	}

	/** The screen's controller, the screen created, started and resumed with the Intent's extras. */
	public <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), type));
		started.add(controller);
		return controller.setup();
	}

	/** The screen, created, started and resumed with the Intent's extras (null for none). */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		return controller(type, intent).get();
	}

	public <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** Starts the screen that the given one started last, asserting it is of the expected class. */
	public <T extends Activity> T follow(Activity from, Class<T> expected) {
		return start(expected, next(from, expected));
	}

	/** Clicks the screen's view and starts the screen the click started, of the expected class. */
	public <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		return follow(from, expected);
	}

	/** Clicks the view and starts the screen the click started. */
	public <T extends Activity> T open(Activity from, View tap) throws Exception {
		tap.performClick();
		return started(from);
	}

	/** Starts the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T started(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing started from " + from);
		}
		return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** The tab screen on its me tab. */
	public MainFragmentTabActivity meTab() throws Exception {
		MainFragmentTabActivity tabs = start(MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_me_txt).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.collection_layout) != null);
		return tabs;
	}

	/** The Intent of the screen the activity started last, asserting it is of the expected class. */
	public static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The text of the screen's text view. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the screen's view is visible. */
	public static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Types the text into the screen's text field. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Pastes the text over the field's first character, selected, and gives the length the field keeps. */
	public static int pasteOverStart(EditText field, String text) {
		field.setText("x");
		field.setSelection(0, 1);
		field.getText().replace(0, 1, text);
		return field.length();
	}

	/** The list of the screen's (or view's) pull-to-refresh list, R.id.list_view. */
	public static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	public static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** The views under root (root too) that pass the test, in tree order. */
	public static List<View> views(View root, Predicate<View> test) {
		List<View> found = new ArrayList<View>();
		if (test.test(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), test));
			}
		}
		return found;
	}

	/** The first view under root that passes the test, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T first(View root, Predicate<View> test) {
		List<View> found = views(root, test);
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** The texts of the text views under the view that pass the test, in tree order. */
	public static List<String> texts(View v, Predicate<View> test) {
		List<String> texts = new ArrayList<String>();
		for (View t : views(v, test.and(TextView.class::isInstance))) {
			texts.add(((TextView) t).getText().toString());
		}
		return texts;
	}

	/** The texts shown under the view, in tree order. */
	public static List<String> texts(View v) {
		return texts(v, t -> true);
	}

	/** The first text view under root showing exactly the text, or null. */
	public static TextView withText(View root, String text) {
		return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first text view on the screen showing exactly the text; fails when there is none. */
	public static TextView withText(Activity screen, String text) {
		TextView found = withText(screen.getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError("no view shows " + text);
		}
		return found;
	}

	/** The view showing the text on the screen, or its nearest parent that takes taps. */
	public static View tappable(Activity a, String text) {
		return tappable(withText(a.getWindow().getDecorView(), text));
	}

	/** The view, or its nearest parent that takes taps. */
	public static View tappable(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Whether the view or one inside it shows the text. */
	public static boolean holds(View view, String text) {
		return first(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
	}

	/** The view of the adapter's row i, after the list's header views; null while not laid out. */
	public static View row(ListView list, int i) {
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The lines of the list's adapter, its header and footer views left out. */
	public static int rowCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to its last line, as a user reaching its end, and lets what that loads arrive. */
	public static void reachTheEnd(ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		ShopServerRule.pumpFor(500);
	}

	/** The shown line of the list that holds the text, once it shows; fails after ten seconds. */
	public static View row(ListView list, String text) throws Exception {
		View[] found = new View[1];
		ShopServerRule.pumpUntil(() -> {
			for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
				found[0] = holds(list.getChildAt(i), text) ? list.getChildAt(i) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Waits until a line of the list's adapter, drawn as the list draws it, shows the text (the
	 * line may be scrolled out of sight); fails after ten seconds.
	 */
	public static void lists(ListView list, String text) throws Exception {
		ShopServerRule.pumpUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItemViewType(i) >= 0 && holds(list.getAdapter().getView(i, null, list), text)) {
					return true;
				}
			}
			return false;
		});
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

	/**
	 * Taps the wheel the given rows below its centre (it shows visibleRows rows), as a finger
	 * would, and runs the looper until the wheel has scrolled there.
	 */
	public static void tapWheelRow(AbstractWheel wheel, int visibleRows, int rows) throws Exception {
		float y = wheel.getHeight() / 2f + rows * (wheel.getHeight() / (float) visibleRows);
		int target = wheel.getCurrentItem() + rows;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		ShopServerRule.pumpUntil(() -> wheel.getCurrentItem() == target);
	}
}
