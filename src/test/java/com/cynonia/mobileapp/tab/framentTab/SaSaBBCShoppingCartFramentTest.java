/*
 * Tests the cart tab, reached by tapping tab_cart_txt on the tab screen, against cart lines seeded
 * into the ShopServerRule store. It checks the totals and the count in the title. It checks
 * quantity changes and deletions, both written back to the store. It checks the empty view for a
 * guest and for a member with no lines, and that a tap on a line opens its product.
 */
package com.cynonia.mobileapp.tab.framentTab;

import static com.cynonia.mobileapp.Screens.alert;
import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.shopingcart.CartTestData;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

/** The cart tab (the stores' cart, TwitterRestClient.isBBC). */
@RunWith(RobolectricTestRunner.class)
public class SaSaBBCShoppingCartFramentTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Starts a fresh tab screen and switches to the cart tab; the wait for price_totle only means
	 * the cart fragment's views exist, not that its data has loaded.
	 */
	private Activity cartTab() throws Exception {
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_cart_txt).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.price_totle) != null);
		return tabs;
	}

	@Test
	public void showsTheCartChangesAQuantityAndDeletesALine() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "101", "1011", 2);
		Activity tabs = cartTab();
		// Two units at ￥199.00 give ￥398.00, and both the number and the title count read 2.
		ShopServerRule.pumpUntil(() -> text(tabs, R.id.price_totle).equals("￥398.00"));
		assertEquals("2", text(tabs, R.id.number_totle));
		assertEquals("2", text(tabs, R.id.title_num_txt));

		ListView list = list(tabs);
		ShopServerRule.pumpUntil(() -> row(list, 0) != null);
		assertEquals("花漾旗舰店", ((TextView) row(list, 0).findViewById(R.id.title_txt)).getText().toString());
		row(list, 0).findViewById(R.id.plus_btn).performClick();
		// One plus tap makes three units, 3 × 199.00 = 597.00. The store's line must show quantity
		// 3, so the change reached the server and not only the screen.
		ShopServerRule.pumpUntil(() -> text(tabs, R.id.price_totle).equals("￥597.00"));
		assertEquals("3", CartTestData.cartLine(store, "101", "1011").get("quantity").getAsString());

		// A long press on the line's content reveals its delete button, and the delete is
		// confirmed in a dialog. After that the empty view replaces the cart layout and the store
		// keeps no line.
		row(list, 0).findViewById(R.id.content_layout).performLongClick();
		ShopServerRule.pumpUntil(() -> row(list, 0).findViewById(R.id.del_btn).getVisibility() == View.VISIBLE);
		row(list, 0).findViewById(R.id.del_btn).performClick();
		ShopServerRule.pumpUntil(() -> alert() != null);
		alert().findViewById(R.id.dlg_confirm_btn).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tabs.findViewById(R.id.cart_layout).getVisibility());
		assertNull(CartTestData.cartLine(store, "101", "1011"));
	}

	@Test
	public void anEmptyCartAndAGuestsCartShowTheEmptyView() throws Exception {
		Activity guest = cartTab();
		ShopServerRule.pumpUntil(() -> guest.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);

		// After logIn a second tab screen is started; the member has no cart lines, so the empty
		// view shows and the title count is hidden.
		server.logIn();
		Activity member = cartTab();
		ShopServerRule.pumpUntil(() -> member.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, member.findViewById(R.id.title_num_txt).getVisibility());
	}

	@Test
	public void tappingALineOpensItsProduct() throws Exception {
		server.logIn();
		CartTestData.putInCart(server.server().store, "101", "1011", 1);
		Activity product = CartTestData.openFirstLine(screens, cartTab(), GoodsDetail.class);
		ShopServerRule.pumpUntil(() -> text(product, R.id.head_title_txt).equals("花漾保湿面霜 50ml"));
	}
}
