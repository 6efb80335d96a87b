/*
 * Tests SaSaShopingCartActivity, the standalone cart screen, against the ShopServerRule's store
 * and, for a guest, the app's shared preferences. openCart starts the screen and waits for its
 * price total view. Each test then seeds cart lines through CartTestData, drives a row's buttons
 * or the settle button, and checks both the displayed totals and the store's carts and products
 * tables. One test keeps the tabbed main screen stopped behind the cart screen, and another
 * recreates the cart screen to check that it rebuilds its content once.
 */
package com.cynonia.mobileapp.shopingcart;

import static com.cynonia.mobileapp.Screens.alert;
import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** The cart screen that product pages and home cards open (SaSaShoppingCartFrament). */
@RunWith(RobolectricTestRunner.class)
public class SaSaShopingCartActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private Activity openCart() throws Exception {
		Activity cart = screens.start(SaSaShopingCartActivity.class);
		// Waiting for the price total view lets the cart's layout settle before a test looks up
		// its rows.
		ShopServerRule.pumpUntil(() -> cart.findViewById(R.id.price_totle) != null);
		return cart;
	}

	@Test
	public void showsTheCartChangesAQuantityAndDeletesALine() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "101", "1011", 2);
		Activity cart = openCart();
		// Two of a 199.00 line give 398.0.
		ShopServerRule.pumpUntil(() -> text(cart, R.id.price_totle).equals("￥398.0"));
		assertEquals("2", text(cart, R.id.number_totle));

		ShopServerRule.pumpUntil(() -> row(list(cart), 0) != null);
		row(list(cart), 0).findViewById(R.id.minus_btn).performClick();
		ShopServerRule.pumpUntil(() -> text(cart, R.id.price_totle).equals("￥199.0"));
		// The minus tap is written back to the store's cart line, not just to the screen.
		assertEquals("1", CartTestData.cartLine(store, "101", "1011").get("quantity").getAsString());

		row(list(cart), 0).findViewById(R.id.del_btn).performClick();
		ShopServerRule.pumpUntil(() -> alert() != null);
		alert().findViewById(R.id.dlg_confirm_btn).performClick();
		// Deleting the last line switches to the empty view and removes the line from the store.
		ShopServerRule.pumpUntil(() -> cart.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.cart_layout).getVisibility());
		assertNull(CartTestData.cartLine(store, "101", "1011"));
	}

	@Test
	public void aQuantityChangedHereChangesOnlyItsLineWithTheCartTabBehind() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "101", "1011", 1);
		CartTestData.putInCart(store, "102", "1021", 1);
		CartTestData.putInCart(store, "103", "1031", 1);
		ActivityController<MainFragmentTabActivity> behind = screens.controller(MainFragmentTabActivity.class, null);
		Activity tabs = behind.get();
		tabs.findViewById(R.id.tab_cart_txt).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.price_totle) != null && row(list(tabs), 0) != null);
		// The tab screen is paused and stopped with its cart loaded, as it would be behind the
		// cart screen.
		behind.pause().stop();
		Activity cart = openCart();
		ShopServerRule.pumpUntil(() -> row(list(cart), 1) != null);
		row(list(cart), 1).findViewById(R.id.plus_btn).performClick();
		ShopServerRule.pumpUntil(() -> text(cart, R.id.number_totle).equals("4"));
		// Extra pumping gives the stopped tab time to react; the sum must still be 1 + 2 + 1, so
		// only the tapped line changed.
		ShopServerRule.pumpFor(300);
		int quantities = 0;
		for (String goods : new String[] { "101", "102", "103" }) {
			// Product ids are the goods id with 1 appended, as seeded above.
			quantities += CartTestData.cartLine(store, goods, goods + "1").get("quantity").getAsInt();
		}
		assertEquals(4, quantities);
	}

	@Test
	public void aQuantityBeyondTheStockIsRefused() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "105", "1051", 2);
		Activity cart = openCart();
		ShopServerRule.pumpUntil(() -> row(list(cart), 0) != null);
		// the stock runs short after the cart was shown: the stand-in refuses the change
		store.find("products", "product_id", "1051").addProperty("store", "2");
		row(list(cart), 0).findViewById(R.id.plus_btn).performClick();
		ShopServerRule.pumpUntil(() -> "该商品库存不够！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused change leaves the stored quantity at 2.
		assertEquals("2", CartTestData.cartLine(store, "105", "1051").get("quantity").getAsString());
	}

	@Test
	public void aGuestSeesTheLocalCartAndIsSentToLogInToCheckOut() throws Exception {
		// No logIn here: the cart comes from the local list saved in preferences, two of a 199.00
		// line.
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("perference", Context.MODE_PRIVATE).edit()
				.putString("shoppingCartDatas", "[{\"productId\":\"1011\",\"pid\":\"101\",\"pname\":\"面霜\","
						+ "\"num\":\"2\",\"price\":\"199.00\",\"type\":\"goods\",\"stockNum\":\"30\"}]")
				.commit();
		Activity cart = openCart();
		ShopServerRule.pumpUntil(() -> text(cart, R.id.price_totle).equals("￥398.0"));
		// A guest's settle tap leads to the login screen rather than the checkout.
		cart.findViewById(R.id.jiesuan_btn).performClick();
		Intent next = Screens.next(cart, LoginMainActivity.class);
	}

	@Test
	public void anEmptyCartShowsTheEmptyView() throws Exception {
		server.logIn();
		Activity cart = openCart();
		ShopServerRule.pumpUntil(() -> cart.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);
		// An empty cart also hides the count shown in the title.
		assertEquals(View.GONE, cart.findViewById(R.id.title_num_txt).getVisibility());
	}

	@Test
	public void turningTheScreenStillShowsTheCart() throws Exception {
		server.logIn();
		CartTestData.putInCart(server.server().store, "101", "1011", 2);
		ActivityController<SaSaShopingCartActivity> controller = screens.controller(SaSaShopingCartActivity.class, null);
		ShopServerRule.pumpUntil(() -> text(controller.get(), R.id.price_totle).equals("￥398.0"));

		// Recreating rebuilds the activity; the new instance must reload the same totals and hold
		// one content child, not a duplicate.
		controller.recreate();
		Activity cart = controller.get();
		ShopServerRule.pumpUntil(() -> text(cart, R.id.price_totle).equals("￥398.0"));
		assertEquals("2", text(cart, R.id.number_totle));
		assertEquals(1, ((ViewGroup) cart.findViewById(R.id.cart_content_layout)).getChildCount());
	}

	@Test
	public void tappingALineOpensItsProduct() throws Exception {
		server.logIn();
		CartTestData.putInCart(server.server().store, "101", "1011", 1);
		Activity product = CartTestData.openFirstLine(screens, openCart(), ProductDetailedActivity.class);
		// The single line opens the product page of goods 101, whose title is checked.
		ShopServerRule.pumpUntil(() -> text(product, R.id.head_title_txt).equals("花漾保湿面霜 50ml"));
	}
}
