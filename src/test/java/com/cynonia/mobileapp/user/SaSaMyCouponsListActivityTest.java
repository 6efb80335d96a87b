/*
 * Tests the coupon screen opened from the me tab, whose ViewPager holds a usable tab at position 0
 * and a spent tab at position 1. Coupons are seeded into member_coupons, with used set to 1
 * marking a spent one. Each tab's list is reached through page.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.holds;
import static com.cynonia.mobileapp.Screens.reachTheEnd;
import static com.cynonia.mobileapp.Screens.rowCount;
import static com.cynonia.mobileapp.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaSaMyCouponsListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The coupon list of the tab (the ViewPager's fragment at the position). */
	private static ListView page(SaSaMyCouponsListActivity screen, int position) {
		// FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>, so
		// this lookup reaches a tab's fragment without going through the adapter.
		return ((PullToRefreshListView) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
				.findViewById(R.id.list_view)).getRefreshableView();
	}

	@Test
	public void usableAndSpentCouponsShowOnTheirTabs() throws Exception {
		server.logIn();
		// A spent coupon, with used 1, that must show only on the spent tab.
		server.server().store.add("member_coupons", "member_id", "1", "coupon_no", "SASA9090", "cpns_id", "2", "used", "1");
		Activity me = screens.meTab();
		SaSaMyCouponsListActivity screen = screens.open(me, me.findViewById(R.id.my_coupons_layout));

		ListView usable = page(screen, 0);
		// SASA3030 is not seeded in this test, so it comes from the data the server already holds.
		row(usable, "SASA3030");
		row(usable, "满200减20");
		// Tapping the second tab label selects the spent page before its list is read.
		screen.findViewById(R.id.text2).performClick();
		ListView spent = page(screen, 1);
		row(spent, "SASA9090");
		row(spent, "已使用");
		// Checks every usable row that is laid out for the spent coupon's number.
		for (int i = 0; i < usable.getChildCount(); i++) {
			assertFalse(holds(usable.getChildAt(i), "SASA9090"));
		}
	}

	@Test
	public void reachingTheEndOfAFullPageAddsNoRepeats() throws Exception {
		server.logIn();
		// The eighteen seeded coupons, SASA500 to SASA5017, together with those the server already
		// holds fill the first page to the 20 rows asserted below.
		for (int i = 0; i < 18; i++) {
			server.server().store.add("member_coupons", "member_id", "1", "coupon_no", "SASA50" + i, "cpns_id", "2", "used", "0");
		}
		Activity me = screens.meTab();
		SaSaMyCouponsListActivity screen = screens.open(me, me.findViewById(R.id.my_coupons_layout));
		ListView usable = page(screen, 0);
		row(usable, "SASA3030");
		assertEquals(20, rowCount(usable));
		reachTheEnd(usable);
		assertEquals(20, rowCount(usable));
	}
}
