/*
 * Tests the evaluation list screen against the test shop server. The first test seeds the server's
 * evaluations table and starts the screen with the extras the product page sends. It then runs the
 * main looper until rows appear, and checks paging, the count label, the oldest row and the detail
 * screen a tap opens. Both tests count rows through rows(), which reads the adapter wrapped inside
 * the list's HeaderViewListAdapter, so header and footer views never add to the count.
 */
package com.cynonia.mobileapp.product;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product's evaluations, page by page, and one evaluation's detail. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The Intent the product page's evaluations row sends (ProductDetailedFragment.openEvaluationListView). */
	private EvaluationListActivity evaluationsOf(String goodsid, String pname) {
		return screens.start(EvaluationListActivity.class,
				new Intent().putExtra("goodsid", goodsid).putExtra("pname", pname).putExtra("shareurl", ""));
	}

	private static int rows(EvaluationListActivity page) {
		// The cast holds only while the list carries a header or footer view. getWrappedAdapter()
		// then gives the data rows alone.
		return ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void evaluationsShowPageByPageAndOneOpensWithItsDetail() throws Exception {
		JsonArray evaluations = server.server().store.table("evaluations");
		// Adds 21 evaluations of goods 101 with rising times. The label expects 23 in all, so the
		// store already holds 2 for goods 101. The first page of 20 leaves 3 rows for the second
		// page.
		for (int i = 1; i <= 21; i++) {
			JsonObject e = new JsonObject();
			e.addProperty("goods_id", "101");
			e.addProperty("author", "买家" + i);
			e.addProperty("comment", "第" + i + "条评价");
			e.addProperty("goods_point", "4");
			e.addProperty("time", String.valueOf(1767600000 + i));
			evaluations.add(e);
		}
		final EvaluationListActivity page = evaluationsOf("101", "花漾保湿面霜 50ml");
		ShopServerRule.pumpUntil(() -> rows(page) == 20);
		assertEquals("23人评论", text(page, R.id.comment_count));

		// scrolling to the last row loads the next page
		final ListView list = list(page);
		// The last position of the wrapped adapter includes any footer. Selecting it is what makes
		// the screen ask the server for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShopServerRule.pumpUntil(() -> rows(page) == 23);

		// the oldest, with the shop's reply under it
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Wrapped index 22 is the last of the 23 data rows. The row is inflated fresh (null
		// convertView), so its texts come straight from the adapter.
		View row = adapter.getView(22, null, list);
		assertTrue(texts(row).containsAll(java.util.Arrays.asList(
				"小美", "很滋润，冬天用刚好。", "花漾旗舰店回复:", "感谢支持，欢迎再来！")));

		// The click position is 23 while the row was built at wrapped index 22, one past it. The
		// test counts one header view ahead of the data rows.
		list.performItemClick(row, 23, 0);
		EvaluationDetailedActivity shown = screens.follow(page, EvaluationDetailedActivity.class);
		assertEquals("评价详情", text(shown, R.id.head_title_txt));
		assertEquals("小美", text(shown, R.id.user_name));
		assertEquals("很滋润，冬天用刚好。", text(shown, R.id.evaluation_content));
	}

	@Test
	public void productWithoutEvaluationsSaysSo() throws Exception {
		final EvaluationListActivity page = evaluationsOf("102", "雪颜美白精华 30ml");
		// Waits on the label rather than on the row count, because the count is already 0 before
		// the server answers.
		ShopServerRule.pumpUntil(() -> "0人评论".equals(text(page, R.id.comment_count)));
		assertEquals(0, rows(page));
		assertEquals("暂时还没有评价哦", text(page, R.id.empty_txt));
	}
}
