/*
 * Follows the same shape as the browse record test, but for favorites. Goods favorites are keyed
 * by member_id and store favorites by profileid u1. The test deletes one row on each ViewPager
 * page and checks that the deleted id is no longer found in the server's table.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionRecordListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private void favorite(String goodsId) {
		server.server().store.add("favorites", "member_id", "1", "goods_id", goodsId, "time", "1767225600");
	}

	/**
	 * Store favorites are keyed by profileid rather than member_id, so this seeds them for profile
	 * u1.
	 */
	private void favoriteStore(String storeId) {
		server.server().store.add("store_favorites", "profileid", "u1", "store_id", storeId, "time", "1767225600");
	}

	@Test
	public void collectedGoodsAndStoresShowAndEachIsDeleted() throws Exception {
		server.logIn();
		favorite("101");
		favorite("102");
		favoriteStore("1");
		favoriteStore("2");
		Activity me = screens.meTab();
		MyCollectionRecordListActivity screen = screens.open(me, me.findViewById(R.id.collection_layout));
		MyCollectionRecordListActivity.MyPagerAdapter pages = (MyCollectionRecordListActivity.MyPagerAdapter)
				((ViewPager) screen.findViewById(R.id.vp_my_collection)).getAdapter();
		Store store = server.server().store;

		ListView goods = list(pages.getItem(0).getView());
		row(goods, "雪颜美白精华");
		// Deleting goods 101 leaves only 102, so the table drops to one row and find for 101
		// returns null.
		row(goods, "花漾保湿面霜").findViewById(R.id.tv_delete_goods).performClick();
		ShopServerRule.pumpUntil(() -> store.table("favorites").size() == 1);
		assertNull(store.find("favorites", "goods_id", "101"));

		// The store tab must be selected before page 1's list is read.
		screen.findViewById(R.id.ll_store_collection).performClick();
		ListView stores = list(pages.getItem(1).getView());
		row(stores, "美妆自营");
		// Deletes store 2 and keeps store 1, whose name was checked on the line above.
		row(stores, "花漾旗舰店").findViewById(R.id.tv_delete_store).performClick();
		ShopServerRule.pumpUntil(() -> store.table("store_favorites").size() == 1);
		assertNull(store.find("store_favorites", "store_id", "2"));
	}
}
