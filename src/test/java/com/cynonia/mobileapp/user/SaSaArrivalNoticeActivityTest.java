/*
 * Tests the arrival notice screen, opened from the me tab, against notices seeded straight into
 * the server's arrival_notices table. It covers cancelling one notice, opening a notice's product,
 * and reaching the end of a full first page. Each test seeds the notices for member 1 before
 * opening the screen, so the first load already sees them.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.reachTheEnd;
import static com.cynonia.mobileapp.Screens.rowCount;
import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.ProductDetailedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SaSaArrivalNoticeActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private void notice(String goodsId) {
		// Each call adds a separate row even when the goods id repeats, which the paging test
		// relies on; product_id is left empty.
		server.server().store.add("arrival_notices", "member_id", "1", "goods_id", goodsId, "product_id", "", "time", "1767225600");
	}

	@Test
	public void theNoticesShowAndOneIsCancelled() throws Exception {
		server.logIn();
		notice("104");
		notice("102");
		Activity me = screens.meTab();
		SaSaArrivalNoticeActivity screen = screens.open(me, me.findViewById(R.id.arrival_notice_layout));
		ListView list = list(screen);
		Store store = server.server().store;

		row(list, "雪颜美白精华");
		// Cancelling the notice for goods 104 must leave only the one for 102.
		row(list, "雪颜轻薄粉底液").findViewById(R.id.del_btn).performClick();
		ShopServerRule.pumpUntil(() -> store.table("arrival_notices").size() == 1);
		assertEquals("102", store.table("arrival_notices").get(0).getAsJsonObject().get("goods_id").getAsString());
		// The cancel toast is awaited on its own, not assumed to be shown once the table has
		// shrunk.
		ShopServerRule.pumpUntil(() -> "你取消该商品到货通知".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTappedNoticeOpensItsProduct() throws Exception {
		server.logIn();
		notice("102");
		Activity me = screens.meTab();
		SaSaArrivalNoticeActivity screen = screens.open(me, me.findViewById(R.id.arrival_notice_layout));
		// Tapping the row's content layout, not its delete button, opens ProductDetailedActivity
		// for goods 102.
		ProductDetailedActivity detail = screens.open(screen, row(list(screen), "雪颜美白精华").findViewById(R.id.content_layout));
		// The title is awaited because the detail loads from the server; the price is then read
		// once.
		ShopServerRule.pumpUntil(() -> text(detail, R.id.head_title_txt).equals("雪颜美白精华 30ml"));
		assertEquals("￥299.00", text(detail, R.id.pro_price_txt));
	}

	@Test
	public void reachingTheEndOfAFullPageAddsNoRepeats() throws Exception {
		server.logIn();
		// Twenty notices fill exactly one page of 20 rows.
		for (int i = 0; i < 20; i++) {
			notice("102");
		}
		Activity me = screens.meTab();
		SaSaArrivalNoticeActivity screen = screens.open(me, me.findViewById(R.id.arrival_notice_layout));
		ListView list = list(screen);
		row(list, "雪颜美白精华");
		assertEquals(20, rowCount(list));
		// Reaching the end of an exactly full page must not append the same rows again, so the
		// count stays at 20.
		reachTheEnd(list);
		assertEquals(20, rowCount(list));
	}
}
