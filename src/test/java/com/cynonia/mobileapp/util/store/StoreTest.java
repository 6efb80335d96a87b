/*
 * Robolectric tests of the two store pages, SaSaStoreInfoMainActivity and the older
 * StoreInfoMainActivity, against the fake shop's data. They cover store info and goods, sorting
 * the full goods list, the class menus, collecting and following a store, and pull to refresh.
 * openStore starts a page with a storeid extra and waits until both the name and the goods grid
 * have loaded. goods reaches the grid inside PullToRefreshGridListView, and favourites counts the
 * store_favorites rows in the server's store.
 */
package com.cynonia.mobileapp.util.store;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.product.ProductListActivityTest.pumpUntilIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.tab.framentTab.TabViews;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** A store's page as a product's or a card's store link opens it. */
	private SaSaStoreInfoMainActivity openStore(String storeId) throws Exception {
		SaSaStoreInfoMainActivity page = screens.start(SaSaStoreInfoMainActivity.class, new Intent().putExtra("storeid", storeId));
		// Waits for both the name and at least one goods row, so a test can read either at once.
		ShopServerRule.pumpUntil(() -> text(page, R.id.store_name).length() > 0 && goods(page).getAdapter().getCount() > 0);
		return page;
	}

	private static StaggeredGridView goods(Activity screen) {
		return ((PullToRefreshGridListView) screen.findViewById(R.id.grid_view)).getRefreshableView();
	}

	private int favourites() {
		return server.server().store.table("store_favorites").size();
	}

	@Test
	public void storePageShowsItsInfoAndGoodsAndSortsThemAll() throws Exception {
		SaSaStoreInfoMainActivity page = openStore("2");
		assertEquals("花漾旗舰店", text(page, R.id.store_name));
		assertEquals("3", text(page, R.id.text1));
		assertEquals("400-820-1002", text(page, R.id.phone_number));
		assertEquals(3, ((android.view.ViewGroup) page.findViewById(R.id.store_item_layout)).getChildCount());
		assertEquals(3, goods(page).getAdapter().getCount());

		// Grid position 1 opens goods 101 on this page.
		goods(page).performItemClick(null, 1, 0);
		Intent detail = Screens.next(page, GoodsDetail.class);
		assertEquals("101", ((GoodsInfo) detail.getSerializableExtra("product")).getGoods_id());

		page.findViewById(R.id.layout2).performClick();
		ProductListActivity all = screens.follow(page, ProductListActivity.class);
		// layout2 opens the full goods list in its first order. Each tap on layout4 changes the
		// order, first to 103, 101, 106 and then to 106, 101, 103.
		pumpUntilIds(all, List.of("101", "103", "106"));
		all.findViewById(R.id.layout4).performClick();
		pumpUntilIds(all, List.of("103", "101", "106"));
		all.findViewById(R.id.layout4).performClick();
		pumpUntilIds(all, List.of("106", "101", "103"));
	}

	@Test
	public void classMenuListsTheStoresClassesAndOpensOne() throws Exception {
		SaSaStoreInfoMainActivity page = openStore("2");
		// Gives the page time to settle before the class menu is opened.
		ShopServerRule.pumpFor(200);
		page.findViewById(R.id.cart_btn).performClick();
		SaSaStoreMenuClassActivity menu = screens.follow(page, SaSaStoreMenuClassActivity.class);
		ExpandableListView classes = (ExpandableListView) menu.findViewById(R.id.expendlist);
		ShopServerRule.pumpUntil(() -> classes.getExpandableListAdapter() != null);
		// With two groups and four rows shown after expanding group 0, the rows are group 0 (护肤),
		// its two children, then group 1 (彩妆).
		assertEquals(2, classes.getExpandableListAdapter().getGroupCount());
		classes.expandGroup(0);
		ShopServerRule.pumpFor(50);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < classes.getChildCount(); i++) {
			shown.add(((TextView) classes.getChildAt(i).findViewById(R.id.txt)).getText().toString());
		}
		assertEquals(List.of("护肤", "面霜", "精华", "彩妆"), shown);

		// Flat position 1 is group 0's first child, 面霜. The menu finishes and opens a product list
		// searched by that class.
		classes.performItemClick(classes.getChildAt(1), 1, 0);
		assertTrue(menu.isFinishing());
		ProductListActivity list = screens.follow(menu, ProductListActivity.class);
		assertEquals("面霜", text(list, R.id.search_txt));
		pumpUntilIds(list, List.of("101"));
	}

	@Test
	public void collectingTheStoreNeedsALogInAndPersistsUntilUncollected() throws Exception {
		SaSaStoreInfoMainActivity page = openStore("1");
		page.findViewById(R.id.story_txt).performClick();
		// Without a log-in, the collect tap opens the login screen and stores nothing.
		Screens.next(page, LoginMainActivity.class);
		assertEquals(0, favourites());

		server.logIn();
		// The page is opened again after logging in so it loads with the user's collect state.
		page = openStore("1");
		assertEquals("收藏本店", text(page, R.id.story_txt));
		page.findViewById(R.id.story_txt).performClick();
		// Copied into a variable that is never reassigned, so the lambda below can use it.
		SaSaStoreInfoMainActivity collecting = page;
		ShopServerRule.pumpUntil(() -> text(collecting, R.id.story_txt).equals("已收藏本店"));
		assertEquals(1, favourites());

		SaSaStoreInfoMainActivity again = openStore("1");
		assertEquals("已收藏本店", text(again, R.id.story_txt));
		// After the collect, text2 on a fresh page shows 1.
		assertEquals("1", text(again, R.id.text2));
		again.findViewById(R.id.story_txt).performClick();
		ShopServerRule.pumpUntil(() -> text(again, R.id.story_txt).equals("收藏本店"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites());
	}

	@Test
	public void olderStorePageShowsGoodsFollowsAndListsClassesAndGoods() throws Exception {
		server.logIn();
		StoreInfoMainActivity page = screens.start(StoreInfoMainActivity.class, new Intent().putExtra("storeid", "2"));
		ShopServerRule.pumpUntil(() -> text(page, R.id.store_name).equals("花漾旗舰店"));
		assertEquals("商品/3", text(page, R.id.text2));
		assertEquals(3, goods(page).getAdapter().getCount());
		// On the older page, grid position 3 opens goods 106.
		goods(page).performItemClick(null, 3, 0);
		Intent detail = Screens.next(page, ProductDetailedActivity.class);
		assertEquals("106", ((ProductInfo) detail.getSerializableExtra("product")).getGoodsid());

		// follow, then stop following
		page.findViewById(R.id.wfollow_img).performClick();
		ShopServerRule.pumpUntil(() -> page.findViewById(R.id.yfollow_img).getVisibility() == View.VISIBLE);
		// The follows array is read once and checked again after unfollowing, so that check relies
		// on the store changing this same array.
		JsonArray follows = server.server().store.table("follows");
		assertEquals(1, follows.size());
		page.findViewById(R.id.yfollow_img).performClick();
		ShopServerRule.pumpUntil(() -> page.findViewById(R.id.wfollow_img).getVisibility() == View.VISIBLE);
		assertEquals(0, follows.size());

		// layout4 opens the list of classes, each row showing a name and a count in brackets.
		StroeClassListActivity classes = screens.tap(page, R.id.layout4, StroeClassListActivity.class);
		ListView rows = (ListView) classes.findViewById(R.id.list_view);
		assertEquals(3, rows.getChildCount());
		assertEquals("面霜", ((TextView) rows.getChildAt(0).findViewById(R.id.type_name_txt)).getText().toString());
		assertEquals("(1)", ((TextView) rows.getChildAt(0).findViewById(R.id.type_num_txt)).getText().toString());

		page.findViewById(R.id.layout2).performClick();
		pumpUntilIds(screens.follow(page, ProductListActivity.class), List.of("101", "103", "106"));
	}

	@Test
	public void storeMenuTappedBeforeTheStoresInfoCameOpensTheMenu() throws Exception {
		SaSaStoreInfoMainActivity page;
		// The synchronized block makes the menu tap land before the store info has arrived, so the
		// storeid on the menu Intent comes from the page's own Intent.
		synchronized (server.server().store) { // the shop answers only after the tap
			page = screens.start(SaSaStoreInfoMainActivity.class, new Intent().putExtra("storeid", "2"));
			page.findViewById(R.id.cart_btn).performClick();
		}
		assertEquals("2", Screens.next(page, SaSaStoreMenuClassActivity.class).getStringExtra("storeid"));
		ShopServerRule.pumpUntil(() -> text(page, R.id.store_name).equals("花漾旗舰店"));
	}

	@Test
	public void olderStorePagesPullDownRefreshEndsWithItsGoodsShown() throws Exception {
		StoreInfoMainActivity page = screens.start(StoreInfoMainActivity.class, new Intent().putExtra("storeid", "2"));
		ShopServerRule.pumpUntil(() -> goods(page).getAdapter().getCount() == 3);
		PullToRefreshGridListView pull = (PullToRefreshGridListView) page.findViewById(R.id.grid_view);
		// Drags down on the grid to start a pull refresh.
		TabViews.drag(pull, 150, 50, 500);
		assertTrue(pull.isPullRefreshing());
		ShopServerRule.pumpUntil(() -> !pull.isPullRefreshing());
		// When the refresh ends, the same three goods are shown.
		assertEquals(3, goods(page).getAdapter().getCount());
	}
}
