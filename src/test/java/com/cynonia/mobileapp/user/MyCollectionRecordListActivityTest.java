package com.cynonia.mobileapp.user;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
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
public class MyCollectionRecordListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public RecordsScreens screens = new RecordsScreens();

	private void favorite(String goodsId) {
		JsonObject f = new JsonObject();
		f.addProperty("member_id", "1");
		f.addProperty("goods_id", goodsId);
		f.addProperty("time", "1767225600");
		server.server().store.table("favorites").add(f);
	}

	private void favoriteStore(String storeId) {
		JsonObject f = new JsonObject();
		f.addProperty("profileid", "u1");
		f.addProperty("store_id", storeId);
		f.addProperty("time", "1767225600");
		server.server().store.table("store_favorites").add(f);
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.list_view)).getRefreshableView();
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
		RecordsScreens.row(goods, "雪颜美白精华");
		RecordsScreens.row(goods, "花漾保湿面霜").findViewById(R.id.tv_delete_goods).performClick();
		ShopServerRule.pumpUntil(() -> store.table("favorites").size() == 1);
		assertNull(store.find("favorites", "goods_id", "101"));

		screen.findViewById(R.id.ll_store_collection).performClick();
		ListView stores = list(pages.getItem(1).getView());
		RecordsScreens.row(stores, "美妆自营");
		RecordsScreens.row(stores, "花漾旗舰店").findViewById(R.id.tv_delete_store).performClick();
		ShopServerRule.pumpUntil(() -> store.table("store_favorites").size() == 1);
		assertNull(store.find("store_favorites", "store_id", "2"));
	}
}
