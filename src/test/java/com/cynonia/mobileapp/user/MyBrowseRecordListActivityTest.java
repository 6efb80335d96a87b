package com.cynonia.mobileapp.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.RecordsScreens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;

import com.google.gson.JsonObject;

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
	public RecordsScreens screens = new RecordsScreens();

	private void record(String table, String field, String id) {
		JsonObject r = new JsonObject();
		r.addProperty("member_id", "1");
		r.addProperty(field, id);
		r.addProperty("time", "1767225600");
		server.server().store.table(table).add(r);
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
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
		RecordsScreens.row(goods, "花漾丝绒口红");
		RecordsScreens.row(goods, "花漾保湿面霜").findViewById(R.id.tv_delete_goods).performClick();
		ShopServerRule.pumpUntil(() -> store.table("browse_history").size() == 1);
		assertEquals("103", store.table("browse_history").get(0).getAsJsonObject().get("goods_id").getAsString());

		screen.findViewById(R.id.ll_store_record).performClick();
		ListView stores = list(pages.getItem(1).getView());
		RecordsScreens.row(stores, "花漾旗舰店");
		RecordsScreens.row(stores, "美妆自营").findViewById(R.id.tv_delete_store).performClick();
		ShopServerRule.pumpUntil(() -> store.table("store_history").size() == 1);
		assertEquals("2", store.table("store_history").get(0).getAsJsonObject().get("store_id").getAsString());
	}
}
