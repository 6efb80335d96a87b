/*
 * Tests the points centre opened from the me tab after log-in: buying a coupon with points, the
 * refusal when there are too few points, a gift going into the cart, and the tab labels when the
 * coupon page is absent. Each test acts through the screen, then reads the server rule's Store
 * tables and user row to confirm the change on the server side. page() finds a page by its
 * fragment class, not by index, because the page count drops from three to two once
 * integral_coupons is empty.
 */
package com.cynonia.mobileapp.integral;

import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Logs in first, because the points centre is opened for a user; it then waits until the pager
	 * has an adapter holding all three pages.
	 */
	private MyIntegralActivity openPointsCentre() throws Exception {
		server.logIn();
		Activity me = screens.meTab();
		MyIntegralActivity screen = screens.open(me, me.findViewById(R.id.my_integral_layout));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		ShopServerRule.pumpUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		return screen;
	}

	/** Swipes to the page of this kind; its list. */
	private static ListView page(MyIntegralActivity screen, Class<?> kind) throws Exception {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		MyIntegralActivity.MyPagerAdapter pages = (MyIntegralActivity.MyPagerAdapter) pager.getAdapter();
		for (int i = 0; i < pages.getCount(); i++) {
			Fragment f = pages.getItem(i);
			// Compares the exact class, so a subclass of the requested fragment does not match.
			if (f.getClass() == kind) {
				pager.setCurrentItem(i);
				// A fragment's view exists only once the pager has created it for the current
				// item, so the wait comes before its list is looked up.
				ShopServerRule.pumpUntil(() -> f.getView() != null);
				return (ListView) f.getView().findViewById(R.id.list_view);
			}
		}
		// Fails the test when no page has the requested fragment class.
		throw new AssertionError("no page " + kind);
	}

	/**
	 * Looks up the users row of u1 again on each call, so a test reads its point value after the
	 * action it checks.
	 */
	private JsonObject user() {
		return server.server().store.find("users", "profileid", "u1");
	}

	@Test
	public void pointsBuyACouponAndTheRulesOpen() throws Exception {
		MyIntegralActivity screen = openPointsCentre();
		TextView points = (TextView) screen.findViewById(R.id.integral_txt);
		assertEquals("1200", points.getText().toString());
		Store store = server.server().store;

		row(page(screen, IntegralCouponsFragment.class), "满300减30").findViewById(R.id.exchange_btn)
				.performClick();
		// The exchange costs 300 points here: 1200 becomes 900, first on screen, then in the users
		// row.
		ShopServerRule.pumpUntil(() -> "900".equals(points.getText().toString()));
		assertEquals("900", user().get("point").getAsString());
		// The member coupon count goes from 2, the count the too-few-points test expects to stay
		// unchanged, to 3.
		assertEquals(3, store.table("member_coupons").size());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.cart_btn).performClick();
		IntegralClauseInfoActivity rules = screens.started(screen);
		assertTrue(((TextView) rules.findViewById(R.id.clause_txt)).getText().length() > 0);
	}

	@Test
	public void tooFewPointsBuyNoCoupon() throws Exception {
		MyIntegralActivity screen = openPointsCentre();
		// Only the server's row is lowered to 200 while the screen still shows 1200, so the number
		// shown does not stop the click and the refusal comes back from the exchange request.
		user().addProperty("point", "200");

		row(page(screen, IntegralCouponsFragment.class), "满300减30").findViewById(R.id.exchange_btn)
				.performClick();
		ShopServerRule.pumpUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("200", user().get("point").getAsString());
		// The coupon count stays at the seeded 2, since a refused exchange adds no coupon.
		assertEquals(2, server.server().store.table("member_coupons").size());
	}

	@Test
	public void aGiftGoesToTheCartAsAPointsLine() throws Exception {
		MyIntegralActivity screen = openPointsCentre();
		Store store = server.server().store;

		row(page(screen, IntegralGoodsFragment.class), "花漾修护晚霜").findViewById(R.id.exchange_btn)
				.performClick();
		// The carts table starts empty in this test, so one row means the gift was added; that row
		// must be of type gift for goods 105.
		ShopServerRule.pumpUntil(() -> store.table("carts").size() == 1);
		JsonObject line = store.table("carts").get(0).getAsJsonObject();
		assertEquals("gift", line.get("type").getAsString());
		assertEquals("105", line.get("goods_id").getAsString());
	}

	@Test
	public void withNoCouponsEachTabLabelSitsOverItsOwnPage() throws Exception {
		JsonArray coupons = server.server().store.table("integral_coupons");
		// Removes from index 0 until the table is empty, which clears the same JsonArray in place
		// before the screen loads it.
		while (coupons.size() > 0) {
			coupons.remove(0);
		}
		server.logIn();
		Activity me = screens.meTab();
		MyIntegralActivity screen = screens.open(me, me.findViewById(R.id.my_integral_layout));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// With no integral coupons the pager holds two pages, not three.
		ShopServerRule.pumpUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		MyIntegralActivity.MyPagerAdapter pages = (MyIntegralActivity.MyPagerAdapter) pager.getAdapter();

		assertEquals("礼品券", text(screen, R.id.text1));
		screen.findViewById(R.id.text1).performClick();
		// text1 must move the pager to the gift page whatever index that page has, and that page
		// must list the gift row.
		assertEquals(IntegralGiftFragment.class, pages.getItem(pager.getCurrentItem()).getClass());
		row(page(screen, IntegralGiftFragment.class), "雪颜焕亮精华油");

		assertEquals("礼品", text(screen, R.id.text2));
		screen.findViewById(R.id.text2).performClick();
		assertEquals(IntegralGoodsFragment.class, pages.getItem(pager.getCurrentItem()).getClass());
		row(page(screen, IntegralGoodsFragment.class), "花漾修护晚霜");
		// The third tab label is hidden when there are only two pages.
		assertFalse(Screens.shown(screen, R.id.layout3));
	}
}
