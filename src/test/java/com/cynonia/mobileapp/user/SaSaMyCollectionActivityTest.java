/*
 * Tests the collection screen, started directly with favorites of member 1 already seeded. It
 * covers adding a collected goods to the cart, refusing one that is out of stock, opening a goods'
 * product, clearing the whole collection, and reaching the end of a full first page. The cart is
 * checked in the server's carts table, so the refusal must leave that table at one row.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.reachTheEnd;
import static com.cynonia.mobileapp.Screens.rowCount;
import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.product.ProductDetailedActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SaSaMyCollectionActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	private void favorite(String goodsId) {
		server.server().store.add("favorites", "member_id", "1", "goods_id", goodsId, "time", "1767225600");
	}

	@Test
	public void aCollectedGoodsGoesToTheCartAndClearingEmptiesTheCollection() throws Exception {
		server.logIn();
		favorite("101");
		favorite("104");
		SaSaMyCollectionActivity screen = screens.start(SaSaMyCollectionActivity.class);
		ListView list = list(screen);
		Store store = server.server().store;

		row(list, "花漾保湿面霜").findViewById(R.id.add_cart_img).performClick();
		ShopServerRule.pumpUntil(() -> store.table("carts").size() == 1);
		// The server's cart row carries product id 1011 rather than goods id 101.
		assertEquals("1011", store.table("carts").get(0).getAsJsonObject().get("product_id").getAsString());

		// 104 is out of stock: the screen refuses it without asking the server
		row(list, "雪颜轻薄粉底液").findViewById(R.id.add_cart_img).performClick();
		assertEquals("该商品已经没有库存", ShadowToast.getTextOfLatestToast());
		// Pumping after the refused tap gives any request from it time to arrive, yet the cart
		// must still hold a single row.
		ShopServerRule.pumpFor(100);
		assertEquals(1, store.table("carts").size());

		// a line opens its product
		ProductDetailedActivity detail = screens.open(screen, row(list, "花漾保湿面霜").findViewById(R.id.content_layout));
		ShopServerRule.pumpUntil(() -> text(detail, R.id.head_title_txt).equals("花漾保湿面霜 50ml"));

		// The header text opens the confirm dialog for clearing, and confirming it empties the
		// favorites table.
		screen.findViewById(R.id.head_string_txt).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dlg_confirm_btn).performClick();
		ShopServerRule.pumpUntil(() -> store.table("favorites").size() == 0);
		// the empty collection's notice row opens nothing
		View empty = row(list, "亲，暂时没有收藏。");
		// Clicks the notice row through the list's item click at its own position, so the list's
		// item click handler runs on it.
		list.performItemClick(empty, list.getPositionForView(empty), 0);
		// That click must not have queued any activity start.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}

	@Test
	public void reachingTheEndOfAFullPageAddsNoRepeats() throws Exception {
		server.logIn();
		// Twenty favorites fill exactly one page.
		for (int i = 0; i < 20; i++) {
			favorite("101");
		}
		ListView list = list(screens.start(SaSaMyCollectionActivity.class));
		row(list, "花漾保湿面霜");
		assertEquals(20, rowCount(list));
		reachTheEnd(list);
		assertEquals(20, rowCount(list));
	}
}
