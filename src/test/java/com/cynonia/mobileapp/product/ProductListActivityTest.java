/*
 * Drives the product list screen through the intents that start it: a typed search, a store's
 * efficacy list and a new-arrivals category. It checks the goods ids the list holds after each
 * sort, filter and page load. The filter screens (class, price, brand) update the already open
 * list, which the tests read through its plist field. Every step that waits on the server polls
 * with pumpUntil until the expected ids or views appear. Any later action would otherwise race the
 * load.
 */
package com.cynonia.mobileapp.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.search.ProductBrandSearchActivity;
import com.cynonia.mobileapp.util.search.ProductListSearchActivity;
import com.cynonia.mobileapp.util.search.ProductListSearchDetailedActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The list as the search screen opens it for a typed word. */
	private ProductListActivity search(String key) {
		// The key, tag and loadtype extras match what the search screen sends; loadtype "search"
		// chooses the search query.
		return screens.start(ProductListActivity.class,
				new Intent().putExtra("key", key).putExtra("tag", "like").putExtra("loadtype", "search"));
	}

	/** The goods ids of the products, in order. */
	public static List<String> ids(List<GoodsInfo> products) {
		// Keeps duplicates and order, so comparing with a List of ids checks both which goods
		// appear and their order.
		List<String> ids = new ArrayList<String>();
		for (GoodsInfo g : products) {
			ids.add(g.getGoods_id());
		}
		return ids;
	}

	/** Waits until the list holds the goods of these ids, in this order. */
	public static void pumpUntilIds(ProductListActivity list, List<String> expected) throws Exception {
		// Polls rather than asserts once, because plist fills asynchronously and is replaced after
		// each sort or filter.
		ShopServerRule.pumpUntil(() -> ids(list.plist).equals(expected));
	}

	@Test
	public void searchListsTheMatchesSortedAsChosenAndOpensOne() throws Exception {
		ProductListActivity list = search("雪颜");
		// The three goods matching 雪颜 in their default order.
		pumpUntilIds(list, List.of("102", "104", "106"));
		// The search layout's grid_view is a pull-to-refresh list, so its inner ListView is
		// fetched to read and tap rows.
		ListView rows = ((com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView) list
				.findViewById(R.id.grid_view)).getRefreshableView();
		assertEquals("雪颜美白精华 30ml",
				((TextView) rows.getChildAt(1).findViewById(R.id.product_name_txt)).getText().toString());

		// price: low to high, then high to low
		list.findViewById(R.id.layout4).performClick();
		// The first price tap sorts low to high: 104, 102, 106.
		pumpUntilIds(list, List.of("104", "102", "106"));
		list.findViewById(R.id.layout4).performClick();
		// A second tap on the same control reverses the order, giving 106, 102, 104.
		pumpUntilIds(list, List.of("106", "102", "104"));
		// new: the newest first
		list.findViewById(R.id.layout5).performClick();
		// Sorting by newest gives 106, 104, 102.
		pumpUntilIds(list, List.of("106", "104", "102"));

		// After the newest-first sort, list position 2 opens 104, the second product, so the list
		// positions run one ahead of the goods order.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		Intent open = Screens.next(list, GoodsDetail.class);
		// The chosen product travels to GoodsDetail as a serializable GoodsInfo under "product".
		assertEquals("104", ((GoodsInfo) open.getSerializableExtra("product")).getGoods_id());
	}

	@Test
	public void aStoresEfficacyListHoldsItsMatchesAndANewCategoryListItsCategory() throws Exception {
		ProductListActivity efficacy = screens.start(ProductListActivity.class, new Intent()
				.putExtra("loadtype", "storeEfficacy").putExtra("storeid", "2").putExtra("key", "精华"));
		// Store 2's efficacy list for 精华 holds only 106.
		pumpUntilIds(efficacy, List.of("106"));
		ProductListActivity category = screens.start(ProductListActivity.class, new Intent()
				.putExtra("loadtype", "classnew").putExtra("topCategory", "2").putExtra("name", "彩妆"));
		// Category 2's new list holds 103 and 104.
		pumpUntilIds(category, List.of("103", "104"));
	}

	@Test
	public void filterScreenNarrowsTheListAndResetWidensIt() throws Exception {
		ProductListActivity list = search("花漾");
		pumpUntilIds(list, List.of("101", "103", "105", "106"));

		// The filter screen is opened by tapping the view whose text is 筛选.
		Screens.withText(list, "筛选").performClick();
		ProductListSearchActivity filter = screens.follow(list, ProductListSearchActivity.class);
		// Waits for the filter screen's loading dialog to close before tapping its rows.
		ShopServerRule.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		// class: 面霜
		((View) filter.findViewById(R.id.classify_txt).getParent()).performClick();
		ProductListSearchDetailedActivity classes = screens.follow(filter, ProductListSearchDetailedActivity.class);
		ListView choices = (ListView) classes.findViewById(R.id.detailed_list_view);
		assertEquals("面霜", ((TextView) choices.getChildAt(1).findViewById(R.id.item_lable_txt)).getText().toString());
		// Choice row 1 is 面霜, as asserted above.
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		classes.findViewById(R.id.confirm_btn).performClick();
		// Narrowing by class 面霜 cuts the four 花漾 matches (101, 103, 105, 106) to 101 and 105.
		pumpUntilIds(list, List.of("101", "105"));
		assertEquals("面霜", ((TextView) filter.findViewById(R.id.classify_txt)).getText().toString());

		// price: 200-399 as well
		((View) filter.findViewById(R.id.price_txt).getParent()).performClick();
		ProductListSearchDetailedActivity prices = screens.follow(filter, ProductListSearchDetailedActivity.class);
		choices = (ListView) prices.findViewById(R.id.detailed_list_view);
		// Adding the 200-399 price range on top of the class leaves only 105.
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		prices.findViewById(R.id.confirm_btn).performClick();
		pumpUntilIds(list, List.of("105"));

		// Reset clears the class and price filters and reloads the full four, and the price label
		// returns to 全部.
		filter.findViewById(R.id.reset_btn).performClick();
		pumpUntilIds(list, List.of("101", "103", "105", "106"));
		assertEquals("全部", ((TextView) filter.findViewById(R.id.price_txt)).getText().toString());

		// brand: 花漾旗舰店 (by letter: 全部, H 花漾旗舰店, S 美妆自营)
		((View) filter.findViewById(R.id.brand_txt).getParent()).performClick();
		ProductBrandSearchActivity brands = screens.follow(filter, ProductBrandSearchActivity.class);
		choices = (ListView) brands.findViewById(R.id.brand_list_view);
		assertEquals("花漾旗舰店", ((TextView) choices.getChildAt(1).findViewById(R.id.item_lable_txt)).getText().toString());
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		brands.findViewById(R.id.confirm_btn).performClick();
		// The brand filter alone keeps 101, 103 and 106; 105 drops out.
		pumpUntilIds(list, List.of("101", "103", "106"));
		assertEquals("花漾旗舰店", ((TextView) filter.findViewById(R.id.brand_txt)).getText().toString());
	}

	@Test
	public void longListsLoadTwentyAPageAsTheEndComesIntoView() throws Exception {
		// Adds 21 products matching 粉底, so the search has more than one page of 20.
		for (int i = 0; i < 21; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("goods_id", String.valueOf(900 + i));
			p.addProperty("product_id", String.valueOf(9000 + i));
			p.addProperty("name", "试用粉底 " + i);
			p.addProperty("price", "99.00");
			p.addProperty("mktprice", "129.00");
			p.addProperty("store", "5");
			p.addProperty("image", "/images/p104.png");
			p.addProperty("cat_id", "22");
			p.addProperty("store_id", "1");
			server.server().store.table("products").add(p);
		}
		ProductListActivity list = search("粉底");
		// The first page stops at 20.
		ShopServerRule.pumpUntil(() -> list.plist.size() == 20);
		ListView rows = ((com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView) list
				.findViewById(R.id.grid_view)).getRefreshableView();
		// Scrolling to the last row triggers the next page.
		rows.setSelection(rows.getCount() - 1);
		// Page two brings the last two of the 22 matches, the 21 added plus one already stored,
		// and the goods at index 21 is 920, the last one added.
		ShopServerRule.pumpUntil(() -> list.plist.size() == 22);
		assertEquals("920", list.plist.get(21).getGoods_id());
		// Once every page is loaded, the footer reads 没有更多内容了哦.
		ShopServerRule.pumpUntil(() -> "没有更多内容了哦"
				.equals(((TextView) list.findViewById(R.id.foot_txt)).getText().toString()));
	}

	@Test
	public void noMatchShowsTheNotFoundViewWithGuesses() throws Exception {
		ProductListActivity list = search("香水");
		// An empty result shows emp_layout and hides list_layout.
		ShopServerRule.pumpUntil(() -> list.findViewById(R.id.emp_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.list_layout).getVisibility());
		assertTrue(((TextView) list.findViewById(R.id.emp_txt)).getText().toString().contains("抱歉，没有 香水 的搜索结果"));
		PullToRefreshGridListView guesses = (PullToRefreshGridListView) list.findViewById(R.id.gridview);
		// the in-stock goods, the deepest markdown first
		ShopServerRule.pumpUntil(() -> guesses.getRefreshableView().getAdapter().getCount() == 5);

		// pulling the guesses down closes again by itself
		guesses.doPullRefreshing(false, 0);
		// Waits for the pull to start before timing its close.
		ShopServerRule.pumpUntil(guesses::isPullRefreshing);
		// Within 1200 ms the refresh ends without any further action.
		ShopServerRule.pumpFor(1200);
		assertFalse(guesses.isPullRefreshing());
	}
}
