/*
 * Tests the sale tab against the seckills table in the ShopServerRule store. It checks the rows'
 * names, prices and discounts, and the countdown to the sale's end on the main looper clock. The
 * cart and arrival-notice buttons need a log-in and check stock or duplicates. A row tap opens the
 * product at its sale price. Ended sales drop out, and the list reloads on a pull down and pages
 * as it scrolls. end_time values are rewritten against the current clock, so sales are live or
 * ended as each test needs.
 */
package com.cynonia.mobileapp.tab.framentTab;

import static com.cynonia.mobileapp.Screens.rowCount;
import static com.cynonia.mobileapp.ShopServerRule.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.product.ArrivalNoticeDialog;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.TimeLimitSaleObj;
import com.cynonia.mobileapp.util.textslider.CountdownView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sale tab (SaSaSaleFrament): the time-limited sale from the tab screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SaSaSaleFramentTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private Activity tabs;
	private View root;

	/** Every sale of the shop ends after the time given (before now for a negative one). */
	private void endSalesIn(Duration left) {
		// The pattern matches the end_time strings in the store. A negative Duration puts the end
		// in the past, so -1 hour ends every sale.
		String end = LocalDateTime.now().plus(left).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		for (JsonElement e : server.server().store.table("seckills")) {
			e.getAsJsonObject().addProperty("end_time", end);
		}
	}

	/** Opens the tab screen and taps the sale tab; returns its list once the answer is in. */
	private ListView openSaleTab() throws Exception {
		tabs = screens.start(MainFragmentTabActivity.class);
		root = tabs.getWindow().getDecorView();
		// The short pump lets the sale fragment build its list before it is looked up. The wait
		// ends on either rows or the empty notice, then a pause lets the rest settle.
		tabs.findViewById(R.id.tab_sale_txt).performClick();
		ShopServerRule.pumpFor(50);
		PullToRefreshListView pull = TabViews.one(root, R.id.list_view);
		ListView list = pull.getRefreshableView();
		pumpUntil(() -> rowCount(list) > 0 || TabViews.withText(root, "暂时还没有特卖商品") != null);
		ShopServerRule.pumpFor(200);
		return list;
	}

	private List<String> cartLines() {
		List<String> lines = new ArrayList<String>();
		for (JsonElement e : server.server().store.table("carts")) {
			JsonObject l = e.getAsJsonObject();
			// Each line reads as member, type, goods, sale and quantity, e.g. "1 seckill 102 s1
			// x1".
			lines.add(l.get("member_id").getAsString() + " " + l.get("type").getAsString() + " "
					+ l.get("goods_id").getAsString() + " " + l.get("seckill_id").getAsString() + " x"
					+ l.get("quantity").getAsString());
		}
		return lines;
	}

	@Test
	public void saleTabListsTheSaleAndCountsDownToItsEnd() throws Exception {
		endSalesIn(Duration.ofHours(2));
		openSaleTab();

		assertEquals(Arrays.asList("雪颜美白精华 30ml", "花漾丝绒口红 #01", "雪颜轻薄粉底液"), TabViews.texts(root, R.id.pro_name_txt));
		assertEquals(Arrays.asList("￥199", "￥89", "￥159"), TabViews.texts(root, R.id.price_txt));
		assertEquals(Arrays.asList("￥299", "￥129", "￥219"), TabViews.texts(root, R.id.old_price_txt));
		// The discount is the sale price over the old price, to one decimal: 199/299 ≈ 0.666 gives
		// 6.7, 89/129 ≈ 0.690 gives 6.9, and 159/219 ≈ 0.726 gives 7.3.
		assertEquals(Arrays.asList("6.7折", "6.9折", "7.3折"), TabViews.texts(root, R.id.discount_txt));
		// the foundation is sold out: no cart button, an arrival notice instead
		assertEquals(2, TabViews.shown(root, R.id.shoping_card_img).size());
		assertTrue(TabViews.saleRow(root, "雪颜轻薄粉底液").findViewById(R.id.maiguan_rlayout).isShown());

		CountdownView countdown = TabViews.one(root, R.id.time_lable_txt);
		long left = countdown.getSeconds();
		// Some time passes between the rewrite of end_time and this read, so left lies in (7190,
		// 7200].
		assertTrue(left + " seconds", left > 2 * 3600 - 10 && left <= 2 * 3600);
		// Idling the main looper 3 seconds ticks the countdown down by exactly 3. 7140 seconds is
		// 1:59:00, so for left = 7199 the view shows 01:59:56.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left - 3, countdown.getSeconds());
		assertEquals("01:59:" + (left - 3 - 7140), countdown.getText().toString());
	}

	@Test
	public void cartButtonAsksForALogInThenAddsTheSaleLineWhileTheSaleHasStock() throws Exception {
		// Sale s1, the serum (goods 102), is given one unit of stock.
		server.server().store.find("seckills", "seckill_id", "s1").addProperty("stock", "1");
		openSaleTab();
		View cartButton = TabViews.saleRow(root, "雪颜美白精华 30ml").findViewById(R.id.shoping_card_img);

		cartButton.performClick();
		ShopServerRule.pumpFor(300);
		Screens.next(tabs, LoginMainActivity.class);
		assertTrue(cartLines().isEmpty());

		server.logIn();
		cartButton.performClick();
		pumpUntil(() -> !cartLines().isEmpty());
		pumpUntil(() -> "已添加到购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("1 seckill 102 s1 x1"), cartLines());

		// the sale had one left
		cartButton.performClick();
		// The second add is refused for stock, and the store still holds the single line.
		pumpUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("1 seckill 102 s1 x1"), cartLines());
	}

	@Test
	public void soldOutRowsNoticeOpensTheNoticeDialogThenTakesOneNoticeOfALoggedInUser() throws Exception {
		openSaleTab();
		View notice = TabViews.saleRow(root, "雪颜轻薄粉底液").findViewById(R.id.maiguan_rlayout);

		// A guest's tap opens the notice dialog for goods 104, product 1041. After logIn each tap
		// goes to the server instead: the first stores one notice for 104, and the second is
		// refused as a duplicate and stores nothing.
		notice.performClick();
		Intent next = Screens.next(tabs, ArrivalNoticeDialog.class);
		ProductInfo product = (ProductInfo) next.getSerializableExtra("product");
		assertEquals("104 1041", product.getGoodsid() + " " + product.getId());

		server.logIn();
		JsonArray notices = server.server().store.table("arrival_notices");
		int before = notices.size();
		notice.performClick();
		pumpUntil(() -> "已添加到货通知".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, notices.size());
		assertEquals("104", notices.get(before).getAsJsonObject().get("goods_id").getAsString());

		notice.performClick();
		pumpUntil(() -> "你已经添加过该商品到货通知".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, notices.size());
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void tappingARowOpensTheProductAtItsSalePrice() throws Exception {
		endSalesIn(Duration.ofHours(2));
		ListView list = openSaleTab();

		View row = TabViews.saleRow(root, "花漾丝绒口红 #01");
		// performItemClick needs the row's adapter position, taken from the view itself. The
		// intent must carry the product, its sale s2, the timeLimitSale type and the sale's
		// end_time unchanged.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent next = Screens.next(tabs, ProductDetailedActivity.class);
		ProductInfo product = (ProductInfo) next.getSerializableExtra("product");
		assertEquals("1031", product.getId());
		assertEquals("103", product.getGoodsid());
		assertEquals("s2", product.getSeckillid());
		assertEquals("timeLimitSale", next.getStringExtra("productType"));
		assertEquals(server.server().store.find("seckills", "seckill_id", "s2").get("end_time").getAsString(),
				next.getStringExtra("endTime"));
	}

	@Test
	public void endedSalesLeaveTheListAndPullingDownReloadsIt() throws Exception {
		// Sale s1 has already ended, so only the other two rows show.
		server.server().store.find("seckills", "seckill_id", "s1").addProperty("end_time", "2000-01-01 00:00:00");
		ListView list = openSaleTab();
		assertEquals(Arrays.asList("花漾丝绒口红 #01", "雪颜轻薄粉底液"), TabViews.texts(root, R.id.pro_name_txt));

		// every sale ends; a pull down at the top of the list reloads it
		endSalesIn(Duration.ofHours(-1));
		PullToRefreshListView pull = TabViews.one(root, R.id.list_view);
		// A drag from y 20 down to 360 at the top is the pull that reloads. With all sales over,
		// only the empty notice remains and no countdown shows.
		TabViews.drag(pull, 100, 20, 360);
		pumpUntil(() -> TabViews.withText(root, "暂时还没有特卖商品") != null);
		assertEquals(0, rowCount(list));
		assertTrue(TabViews.shown(root, R.id.time_lable_txt).isEmpty());
	}

	@Test
	public void tappingTheNoSalesNoticeRowOpensNothing() throws Exception {
		endSalesIn(Duration.ofHours(-1));
		ListView list = openSaleTab();
		assertEquals(0, rowCount(list));

		// The empty notice is itself a row of the list but not a data row; clicking it leaves it
		// in place and starts no screen.
		View row = Screens.row(list, "暂时还没有特卖商品");
		list.performItemClick(row, list.getPositionForView(row), 0);
		ShopServerRule.pumpFor(100);
		assertTrue(Screens.holds(row, "暂时还没有特卖商品"));
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void reachingTheLastRowLoadsTheNextPageUntilTheLast() throws Exception {
		JsonArray kills = server.server().store.table("seckills");
		// 22 copies with seckill ids x0 to x21, cycling over the three seed sales, make 25 in all;
		// the first load shows 20.
		for (int i = 0; i < 22; i++) {
			JsonObject kill = kills.get(i % 3).getAsJsonObject().deepCopy();
			kill.addProperty("seckill_id", "x" + i);
			kills.add(kill);
		}
		ListView list = openSaleTab();
		assertEquals(20, rowCount(list));

		// Reaching the last row loads the remaining 5; scrolling back up and down again must not
		// load more.
		list.setSelection(list.getCount() - 1);
		pumpUntil(() -> rowCount(list) == 25);
		list.setSelection(0);
		ShopServerRule.pumpFor(100);
		list.setSelection(list.getCount() - 1);
		ShopServerRule.pumpFor(500);
		assertEquals(25, rowCount(list));
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < 25; i++) {
			// Adapter positions are offset by the list's header views. 25 distinct sale ids show
			// that no page was loaded twice.
			ids.add(((TimeLimitSaleObj) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getSeckill_id());
		}
		assertEquals(25, ids.size());
	}
}
