/*
 * Seeds two goods and two store browse records for member 1, then opens the record screen from the
 * me tab. The test deletes one row on each of the screen's two ViewPager pages and checks the
 * server table after each delete. Goods sit on page 0 and stores on page 1, and the store tab is
 * tapped before page 1's list is read.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
public class MyBrowseRecordListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Adds one row for member 1 to the given table, with the id under the given field name;
	 * browse_history and store_history rows are both built this way.
	 */
	private void record(String table, String field, String id) {
		server.server().store.add(table, "member_id", "1", field, id, "time", "1767225600");
	}

	@Test
	public void browsedGoodsAndStoresShowAndEachIsDeleted() throws Exception {
		server.logIn();
		record("browse_history", "goods_id", "101");
		record("browse_history", "goods_id", "103");
		record("store_history", "store_id", "1");
		record("store_history", "store_id", "2");
		Activity me = screens.meTab();
		MyBrowseRecordListActivity screen = screens.open(me, me.findViewById(R.id.record_layout));
		MyBrowseRecordListActivity.MyPagerAdapter pages = (MyBrowseRecordListActivity.MyPagerAdapter)
				((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_my_record)).getAdapter();
		Store store = server.server().store;

		ListView goods = list(pages.getItem(0).getView());
		// Used only as a presence check: this goods name must be listed before any delete is made.
		row(goods, "花漾丝绒口红");
		row(goods, "花漾保湿面霜").findViewById(R.id.tv_delete_goods).performClick();
		// Deleting the row for goods 101 leaves one record, so the survivor checked next must be
		// 103.
		ShopServerRule.pumpUntil(() -> store.table("browse_history").size() == 1);
		assertEquals("103", store.table("browse_history").get(0).getAsJsonObject().get("goods_id").getAsString());

		// Selects the store tab so that page 1's list is shown before it is read.
		screen.findViewById(R.id.ll_store_record).performClick();
		ListView stores = list(pages.getItem(1).getView());
		row(stores, "花漾旗舰店");
		row(stores, "美妆自营").findViewById(R.id.tv_delete_store).performClick();
		// The deleted row is store 1, so the single remaining row must be store 2.
		ShopServerRule.pumpUntil(() -> store.table("store_history").size() == 1);
		assertEquals("2", store.table("store_history").get(0).getAsJsonObject().get("store_id").getAsString());
	}
}
