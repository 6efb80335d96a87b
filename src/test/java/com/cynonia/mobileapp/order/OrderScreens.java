package com.cynonia.mobileapp.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dataobject.OrderObject;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the ways the app reaches the order screens, and what they show. */
public class OrderScreens extends Screens {

	/** Taps the me tab's entry and starts the screen it opens. */
	public <T extends Activity> T fromMeTab(int entry, Class<T> screen) throws Exception {
		return tap(meTab(), entry, screen);
	}

	/** The order's detail as the checkout result page opens it (by its number), once shown. */
	public MyOrderUnpaidDetailedActivity detail(String orderNo) throws Exception {
		MyOrderUnpaidDetailedActivity detail = start(MyOrderUnpaidDetailedActivity.class, new Intent().putExtra("orderno", orderNo));
		ShopServerRule.pumpUntil(() -> text(detail, R.id.order_start_txt).length() > 0);
		return detail;
	}

	/** Taps the order's row in the list's current page and starts the detail screen it opens. */
	public MyOrderUnpaidDetailedActivity openDetail(SaSaMyOrderListActivity list, String orderId) {
		ListView rows = list(current(list).getView());
		int i = 0;
		while (!orders(list).get(i).getOrder_id().equals(orderId)) {
			i++;
		}
		rows.performItemClick(null, i + rows.getHeaderViewsCount(), i);
		return follow(list, MyOrderUnpaidDetailedActivity.class);
	}

	/** The fragment of the pager's current page. */
	public static Fragment current(FragmentActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
	}

	/** The orders the list's current page holds. */
	public static List<OrderObject> orders(SaSaMyOrderListActivity list) {
		List<OrderObject> rows = new ArrayList<OrderObject>();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(current(list).getView()).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
			rows.add((OrderObject) adapter.getWrappedAdapter().getItem(i));
		}
		return rows;
	}
}
