package com.cynonia.mobileapp.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dataobject.OrderObject;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the ways the app reaches the order screens, and what they show. */
public class OrderScreens {

	/** The tab screen showing the me tab. */
	public static Activity meTab() throws Exception {
		Activity tabs = Robolectric.buildActivity(MainFragmentTabActivity.class).setup().get();
		tabs.findViewById(R.id.tab_me_txt).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.my_order_layout) != null);
		return tabs;
	}

	/** Taps the me tab's entry and builds the screen it starts. */
	public static <T extends Activity> T fromMeTab(int entry, Class<T> screen) throws Exception {
		Activity tabs = meTab();
		tabs.findViewById(entry).performClick();
		return Robolectric.buildActivity(screen, shadowOf(tabs).getNextStartedActivity()).setup().get();
	}

	/** The order's detail as the checkout result page opens it (by its number), once shown. */
	public static MyOrderUnpaidDetailedActivity detail(String orderNo) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderUnpaidDetailedActivity.class);
		intent.putExtra("orderno", orderNo);
		MyOrderUnpaidDetailedActivity detail = Robolectric.buildActivity(MyOrderUnpaidDetailedActivity.class, intent).setup().get();
		ShopServerRule.pumpUntil(() -> text(detail, R.id.order_start_txt).length() > 0);
		return detail;
	}

	/** Taps the order's row in the list's current page and builds the detail screen it starts. */
	public static MyOrderUnpaidDetailedActivity openDetail(SaSaMyOrderListActivity list, String orderId) {
		ListView rows = listView(list);
		int i = 0;
		while (!orders(list).get(i).getOrder_id().equals(orderId)) {
			i++;
		}
		rows.performItemClick(null, i + rows.getHeaderViewsCount(), i);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(MyOrderUnpaidDetailedActivity.class, intent).setup().get();
	}

	/** Clicks the view and builds the screen that click starts from the activity. */
	public static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The fragment of the pager's current page. */
	public static Fragment current(FragmentActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
	}

	public static ListView listView(FragmentActivity a) {
		return ((PullToRefreshListView) current(a).getView().findViewById(R.id.list_view)).getRefreshableView();
	}

	/** The orders the list's current page holds. */
	public static List<OrderObject> orders(SaSaMyOrderListActivity list) {
		List<OrderObject> rows = new ArrayList<OrderObject>();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView(list).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
			rows.add((OrderObject) adapter.getWrappedAdapter().getItem(i));
		}
		return rows;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text shown under the view. */
	public static List<String> texts(View v) {
		List<String> all = new ArrayList<String>();
		if (v instanceof TextView) {
			all.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return all;
	}

	/** The first view under root that shows the text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Unregisters every EventBus subscriber that screens of earlier tests left: the default bus
	 * outlives a test, and a stale screen would answer the next test's events with a closed session.
	 */
	@SuppressWarnings("unchecked")
	public static void dropSubscribers() throws Exception {
		Field field = EventBus.class.getDeclaredField("typesBySubscriber");
		field.setAccessible(true);
		Map<Object, ?> subscribers = (Map<Object, ?>) field.get(EventBus.getDefault());
		for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
			EventBus.getDefault().unregister(subscriber);
		}
	}
}
