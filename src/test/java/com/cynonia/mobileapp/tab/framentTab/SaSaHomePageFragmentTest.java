/*
 * Tests the home tab, the first tab of the tab screen, against the ShopServerRule store. It covers
 * the header cards and banner slider built from the home cards, and the staggered product grid.
 * The grid loads pages as it scrolls, reloads on a pull down and re-sorts through its sort tabs. A
 * tap on a product opens its detail, and the sale cards' buttons lead to the log-in, the arrival
 * notice or the cart. TabViews helpers pick only views on show, since other tabs' fragments hold
 * views with the same ids.
 */
package com.cynonia.mobileapp.tab.framentTab;

import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.ArrivalNoticeDialog;
import com.cynonia.mobileapp.product.GoodsDetail;
import com.cynonia.mobileapp.product.ProductListActivityTest;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.gridlist.PullToRefreshGridListView;
import com.cynonia.mobileapp.util.gridlist.StaggeredGridView;
import com.cynonia.mobileapp.util.textslider.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab (SaSaHomePageFragment): its cards and its grid of recommended products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SaSaHomePageFragmentTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/**
	 * Set by openHome: the tab screen, its decor view as the root for searches, the home fragment
	 * in the tab content container, and the grid inside its pull-to-refresh wrapper.
	 */
	private MainFragmentTabActivity tabs;
	private View root;
	private SaSaHomePageFragment home;
	private StaggeredGridView grid;

	private void openHome() throws Exception {
		tabs = TabViews.openHome(screens);
		root = tabs.getWindow().getDecorView();
		home = (SaSaHomePageFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.tab_content_layout);
		grid = ((PullToRefreshGridListView) TabViews.one(root, R.id.grid_view)).getRefreshableView();
	}

	/**
	 * The goods ids of the fragment's loaded list, plist, in list order.
	 */
	private List<String> goodsIds() {
		return ProductListActivityTest.ids(home.plist);
	}

	/** More products in the shop, so the grid has pages: copies of the seed's with new ids. */
	private void addProducts(int count) {
		JsonArray products = server.server().store.table("products");
		// Copies cycle over the seed rows (i % seed) and take goods ids from 500 and product ids
		// from 5000, clear of the seed's ids. With the six seed products, 39 more make 45.
		int seed = products.size();
		for (int i = 0; i < count; i++) {
			JsonObject p = products.get(i % seed).getAsJsonObject().deepCopy();
			p.addProperty("goods_id", String.valueOf(500 + i));
			p.addProperty("product_id", String.valueOf(5000 + i));
			products.add(p);
		}
	}

	/** Scrolls the grid to its first product and lets it lay out. */
	private void showProducts() throws Exception {
		grid.setSelection(2);
		ShopServerRule.pumpFor(100);
	}

	/** A tap on the middle of the view, as a finger gives it to the grid. */
	private void tapInGrid(View cell) {
		// Coordinates are in the grid's frame, taken from the cell's position in it. A drag with
		// equal start and end y is a down, moves in place and an up, so the tap goes through the
		// grid's own touch handling rather than performClick.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		TabViews.drag(grid, x, y, y);
	}

	/** The grid's cell of the product with this name. */
	private View cellOf(String name) {
		View v = null;
		// If several cells on show carry the name, the last one wins. The name must be on show, or
		// v stays null.
		for (View title : TabViews.shown(grid, R.id.news_title)) {
			if (name.equals(((TextView) title).getText().toString())) {
				v = title;
			}
		}
		// Climbs from the title view to the grid's direct child, which is the whole cell.
		while (v.getParent() != grid) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void homeShowsTheShopsCardsAndItsProducts() throws Exception {
		openHome();

		// The header's texts on show, checked by containment, so their order and any extra texts
		// do not matter.
		List<String> cards = TabViews.allTexts(TabViews.one(root, R.id.hread_layout));
		// four cases, time-limited sale, categories, products, brands, themes, all brands, daily must-see
		for (String text : new String[] { "面霜", "滋润一整天", "限时特卖", "每日好价", "雪颜美白精华 30ml", "￥89", "6.9折",
				"查看全部特卖", "护肤", "粉底", "热卖推荐", "花漾保湿面霜 50ml", "￥359.00", "品牌推荐", "花漾旗舰店", "#护肤#", "更多主题",
				"全部品牌", "美妆自营", "每日必看", "精华新品速递" }) {
			assertTrue(text + " in " + cards, cards.contains(text));
		}
		SliderLayout banner = TabViews.one(root, R.id.slider);
		assertEquals(3, banner.getSliderCount());

		assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"), goodsIds());
		showProducts();
		assertEquals(Arrays.asList("花漾保湿面霜 50ml", "雪颜美白精华 30ml"), TabViews.texts(grid, R.id.news_title).subList(0, 2));
		assertEquals(Arrays.asList("￥199.00", "￥299.00"), TabViews.texts(grid, R.id.pice_txt).subList(0, 2));
		assertEquals(Arrays.asList("￥259.00", "￥399.00"), TabViews.texts(grid, R.id.pice_old).subList(0, 2));
	}

	@Test
	public void scrollingThroughTheGridLoadsPagesUntilTheLast() throws Exception {
		// 6 seed + 39 = 45 products. The list holds 40 after two loads and 45 after the third,
		// which brings the last 5.
		addProducts(39);
		openHome();
		// the first page and, at the grid's first scroll report, the second
		pumpUntil(() -> home.plist.size() == 40);

		PullToRefreshGridListView pull = TabViews.one(root, R.id.grid_view);
		// A drag from y 800 up to 100 scrolls the grid on and triggers the next page.
		TabViews.drag(pull, 150, 800, 100);
		pumpUntil(() -> home.plist.size() == 45);
		// Ten more drags past the end must load nothing. Once they settle there are exactly 45
		// ids, all distinct, so no page was fetched twice or lost.
		for (int i = 0; i < 10; i++) {
			TabViews.drag(pull, 150, 800, 100);
			ShopServerRule.pumpFor(50);
		}
		ShopServerRule.pumpFor(500);
		assertEquals(45, new HashSet<String>(goodsIds()).size());
		assertEquals(45, goodsIds().size());
	}

	@Test
	public void pullingDownAtTheTopReloadsTheCardsAndTheFirstPage() throws Exception {
		addProducts(30);
		openHome();
		pumpUntil(() -> home.plist.size() == 36);
		LinearLayout cards = TabViews.one(root, R.id.hread_layout);
		int shown = cards.getChildCount();
		// the shop drops its banner card and renames a product
		server.server().store.table("homecards").remove(0);
		server.server().store.find("products", "goods_id", "101").addProperty("name", "花漾保湿面霜 新装");

		// Dragging down from y 50 to 500 at the top is the pull that reloads both the cards and
		// the first page.
		TabViews.drag(TabViews.one(root, R.id.grid_view), 150, 50, 500);
		// One card fewer and the renamed first product show that both were fetched again. The
		// later size check shows the reload replaced the list instead of appending to it. The
		// slider is gone along with the banner card.
		pumpUntil(() -> cards.getChildCount() == shown - 1);
		pumpUntil(() -> !home.plist.isEmpty() && "花漾保湿面霜 新装".equals(home.plist.get(0).getName()));
		ShopServerRule.pumpFor(300);
		assertEquals(goodsIds().size(), new HashSet<String>(goodsIds()).size());
		assertTrue(TabViews.shown(root, R.id.slider).isEmpty());
	}

	@Test
	public void theSortTabsReloadTheGridInTheirOrder() throws Exception {
		openHome();
		showProducts();

		// Each sort tab reloads the grid in the server's order for it. A second click on layout4
		// gives the reverse of its first order, and layout1 brings back the id order.
		TabViews.one(grid, R.id.layout4).performClick();
		pumpUntil(() -> Arrays.asList("103", "101", "104", "105", "102", "106").equals(goodsIds()));
		TabViews.one(grid, R.id.layout4).performClick();
		pumpUntil(() -> Arrays.asList("106", "102", "105", "104", "101", "103").equals(goodsIds()));
		TabViews.one(grid, R.id.layout2).performClick();
		pumpUntil(() -> Arrays.asList("103", "101", "102", "106", "104", "105").equals(goodsIds()));
		TabViews.one(grid, R.id.layout5).performClick();
		pumpUntil(() -> Arrays.asList("106", "105", "104", "103", "102", "101").equals(goodsIds()));
		TabViews.one(grid, R.id.layout1).performClick();
		pumpUntil(() -> Arrays.asList("101", "102", "103", "104", "105", "106").equals(goodsIds()));
	}

	@Test
	public void sortingAfterScrollingShowsTheGridInPriceOrder() throws Exception {
		addProducts(39);
		openHome();
		pumpUntil(() -> home.plist.size() == 40);
		showProducts();
		// the first scroll loads the last page, the second finds no more
		PullToRefreshGridListView pull = TabViews.one(root, R.id.grid_view);
		TabViews.drag(pull, 150, 800, 700);
		pumpUntil(() -> home.plist.size() == 45);
		TabViews.drag(pull, 150, 800, 700);
		ShopServerRule.pumpFor(300);

		// layout42 is looked up under root, not the grid. The sort restarts the list, which ends
		// at 40 as on opening, and every neighbouring pair must then be in non-decreasing price.
		TabViews.one(root, R.id.layout42).performClick();
		pumpUntil(() -> home.plist.size() == 40);
		ShopServerRule.pumpFor(300);
		for (int i = 1; i < home.plist.size(); i++) {
			assertTrue(goodsIds().toString(), Double.parseDouble(home.plist.get(i - 1).getPrice()) <= Double.parseDouble(home.plist.get(i).getPrice()));
		}
	}

	@Test
	public void tappingAProductOpensItsDetail() throws Exception {
		openHome();
		showProducts();

		// The tap's intent carries the product as a GoodsInfo. Starting GoodsDetail with that same
		// intent checks that the detail page loads its sales count and name.
		tapInGrid(cellOf("雪颜美白精华 30ml"));
		Intent next = Screens.next(tabs, GoodsDetail.class);
		assertEquals("102", ((GoodsInfo) next.getSerializableExtra("product")).getGoods_id());

		View page = screens.start(GoodsDetail.class, next).getWindow().getDecorView();
		pumpUntil(() -> TabViews.allTexts(page).contains("月销量: 95件"));
		assertTrue(TabViews.allTexts(page).contains("雪颜美白精华 30ml"));
	}

	@Test
	public void saleCardsButtonsAskForALogInThenAddTheSaleLine() throws Exception {
		openHome();
		// The foundation row is sold out, so its notice button opens ArrivalNoticeDialog with
		// goods 104 and product 1041.
		TabViews.saleRow(root, "雪颜轻薄粉底液").findViewById(R.id.maiguan_rlayout).performClick();
		Intent notice = Screens.next(tabs, ArrivalNoticeDialog.class);
		ProductInfo product = (ProductInfo) notice.getSerializableExtra("product");
		assertEquals("104 1041", product.getGoodsid() + " " + product.getId());

		View cartButton = TabViews.saleRow(root, "雪颜美白精华 30ml").findViewById(R.id.shoping_card_img);
		// For a guest the cart button opens the log-in. After logIn the same button adds a seckill
		// line for goods 102, product 1021, sale s1, quantity 1, and shows the added toast.
		cartButton.performClick();
		ShopServerRule.pumpFor(100);
		Screens.next(tabs, LoginMainActivity.class);

		server.logIn();
		cartButton.performClick();
		pumpUntil(() -> server.server().store.table("carts").size() > 0);
		pumpUntil(() -> "已添加到购物车".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject line = server.server().store.table("carts").get(0).getAsJsonObject();
		assertEquals("seckill 102 1021 s1 1", line.get("type").getAsString() + " " + line.get("goods_id").getAsString() + " "
				+ line.get("product_id").getAsString() + " " + line.get("seckill_id").getAsString() + " "
				+ line.get("quantity").getAsString());
	}

	@Test
	public void aProductWithNoMarketPriceShowsInTheGridWithNoFormerPrice() throws Exception {
		// With mktprice removed from goods 101, its former price is hidden in the grid, while
		// goods 102 still shows its own.
		server.server().store.find("products", "goods_id", "101").remove("mktprice");
		openHome();
		showProducts();
		assertEquals(View.GONE, cellOf("花漾保湿面霜 50ml").findViewById(R.id.pice_old).getVisibility());
		assertEquals(View.VISIBLE, cellOf("雪颜美白精华 30ml").findViewById(R.id.pice_old).getVisibility());
	}
}
