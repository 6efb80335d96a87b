package com.cynonia.mobileapp.tab.framentTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.shopingcart.CartTestData;
import com.cynonia.mobileapp.shopingcart.Screens;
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

	private Activity cartTab() throws Exception {
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_cart_txt).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.price_totle) != null);
		return tabs;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCartChangesAQuantityAndDeletesALine() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "101", "1011", 2);
		Activity tabs = cartTab();
		ShopServerRule.pumpUntil(() -> text(tabs, R.id.price_totle).equals("￥398.00"));
		assertEquals("2", text(tabs, R.id.number_totle));
		assertEquals("2", text(tabs, R.id.title_num_txt));

		ListView list = ((PullToRefreshListView) tabs.findViewById(R.id.list_view)).getRefreshableView();
		ShopServerRule.pumpUntil(() -> Screens.row(list, 0) != null);
		assertEquals("花漾旗舰店", ((TextView) Screens.row(list, 0).findViewById(R.id.title_txt)).getText().toString());
		Screens.row(list, 0).findViewById(R.id.plus_btn).performClick();
		ShopServerRule.pumpUntil(() -> text(tabs, R.id.price_totle).equals("￥597.00"));
		assertEquals("3", CartTestData.cartLine(store, "101", "1011").get("quantity").getAsString());

		Screens.row(list, 0).findViewById(R.id.content_layout).performLongClick();
		ShopServerRule.pumpUntil(() -> Screens.row(list, 0).findViewById(R.id.del_btn).getVisibility() == View.VISIBLE);
		Screens.row(list, 0).findViewById(R.id.del_btn).performClick();
		ShopServerRule.pumpUntil(() -> Screens.alert() != null);
		Screens.alert().findViewById(R.id.dlg_confirm_btn).performClick();
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tabs.findViewById(R.id.cart_layout).getVisibility());
		assertNull(CartTestData.cartLine(store, "101", "1011"));
	}

	@Test
	public void anEmptyCartAndAGuestsCartShowTheEmptyView() throws Exception {
		Activity guest = cartTab();
		ShopServerRule.pumpUntil(() -> guest.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);

		server.logIn();
		Activity member = cartTab();
		ShopServerRule.pumpUntil(() -> member.findViewById(R.id.not_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, member.findViewById(R.id.title_num_txt).getVisibility());
	}

	@Test
	public void tappingALineOpensItsProduct() throws Exception {
		server.logIn();
		CartTestData.putInCart(server.server().store, "101", "1011", 1);
		Activity tabs = cartTab();
		ListView list = ((PullToRefreshListView) tabs.findViewById(R.id.list_view)).getRefreshableView();
		ShopServerRule.pumpUntil(() -> Screens.row(list, 0) != null);
		Screens.row(list, 0).findViewById(R.id.content_layout).performClick();
		ShopServerRule.pumpUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		Activity product = screens.follow(tabs, GoodsDetail.class);
		ShopServerRule.pumpUntil(() -> ((TextView) product.findViewById(R.id.head_title_txt)).getText().toString().equals("花漾保湿面霜 50ml"));
	}
}
