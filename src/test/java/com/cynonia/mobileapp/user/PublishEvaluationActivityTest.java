/*
 * Covers the evaluation flow of finished orders end to end through OrderScreens. It tests writing
 * first evaluations, appending an addition, paging the user's evaluation list and refusing empty
 * text. Each test logs in, opens an order detail by its number and taps the evaluation button to
 * reach the publish or addition screen. After submitting, it checks the server's tables, the
 * detail button's new label or visibility, and the screens that list the text. The rows helper
 * waits on a list's laid-out child count, and rowsOf filters a server table by order_id.
 */
package com.cynonia.mobileapp.user;

import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.order.MyOrderUnpaidDetailedActivity;
import com.cynonia.mobileapp.order.OrderScreens;
import com.cynonia.mobileapp.product.EvaluationListActivity;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishEvaluationActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public OrderScreens screens = new OrderScreens();

	@Test
	public void evaluationOfAFinishedOrderIsStoredAndShownToTheUserAndOnTheProduct() throws Exception {
		server.logIn();
		MyOrderUnpaidDetailedActivity detail = screens.detail("2025122800004");
		// Order 2025122800004 has no evaluation yet, so its button shows the first-evaluation
		// label; once the evaluation is submitted the label must change to the addition label.
		assertEquals("评价", text(detail, R.id.evaluation_btn));
		PublishEvaluationActivity publish = screens.tap(detail, R.id.evaluation_btn, PublishEvaluationActivity.class);
		// Both goods rows must be laid out before their fields can be reached as children 0 and 1.
		ListView rows = rows(publish, R.id.lv_product_evaluate_list, 2);
		((EditText) rows.getChildAt(0).findViewById(R.id.et_comment)).setText("遮瑕很好，不卡粉。");
		((RatingBar) rows.getChildAt(0).findViewById(R.id.rb_goods_point)).setRating(4);
		((EditText) rows.getChildAt(1).findViewById(R.id.et_comment)).setText("滋润不油腻。");
		((RatingBar) publish.findViewById(R.id.rb_order_descriptions)).setRating(5);
		((RatingBar) publish.findViewById(R.id.rb_service_attitude)).setRating(4);
		((RatingBar) publish.findViewById(R.id.rb_delivery_speed)).setRating(3);
		// Submits a comment on each goods row and all three store ratings; the second row's goods
		// rating is left untouched.
		publish.findViewById(R.id.btn_commit_evaluate).performClick();
		// The server tables are read only after the publish screen finishes, which follows the
		// submission's answer.
		ShopServerRule.pumpUntil(publish::isFinishing);

		assertTrue(ShadowToast.showedToast("评价成功"));
		List<JsonObject> stored = rowsOf("evaluations", "2025122800004");
		assertEquals(2, stored.size());
		assertEquals("遮瑕很好，不卡粉。", stored.get(0).get("comment").getAsString());
		assertEquals("104", stored.get(0).get("goods_id").getAsString());
		assertEquals("4", stored.get(0).get("goods_point").getAsString());
		// The second row's untouched rating is stored as 5.
		assertEquals("5", stored.get(1).get("goods_point").getAsString());
		// There are three store_ratings rows for the order, matching the three store rating bars
		// set above.
		assertEquals(3, rowsOf("store_ratings", "2025122800004").size());
		// The detail screen is still open and must relabel its button without being reopened.
		ShopServerRule.pumpUntil(() -> "追加评论".equals(text(detail, R.id.evaluation_btn)));

		UserEvaluateActivity mine = screens.fromMeTab(R.id.my_pingjia_layout, UserEvaluateActivity.class);
		ShopServerRule.pumpUntil(() -> texts(mine.findViewById(R.id.lv_evaluate)).contains("遮瑕很好，不卡粉。"));

		// The product's own evaluation list is opened by goods id 104, the id the first stored row
		// names, and must show the same text.
		EvaluationListActivity product = screens.start(EvaluationListActivity.class,
				new Intent().putExtra("goodsid", "104").putExtra("pname", "雪颜轻薄粉底液"));
		ShopServerRule.pumpUntil(() -> texts(product.getWindow().getDecorView()).contains("遮瑕很好，不卡粉。"));
	}

	@Test
	public void additionIsAppendedToTheEvaluationAndShownWithIt() throws Exception {
		server.logIn();
		// This order already carries an evaluation, so its button leads to the addition screen;
		// the appended text is later found on evaluation c900.
		MyOrderUnpaidDetailedActivity detail = screens.detail("2025122000005");
		assertEquals("追加评论", text(detail, R.id.evaluation_btn));
		PublishAdditionEvaluateActivity add = screens.tap(detail, R.id.evaluation_btn, PublishAdditionEvaluateActivity.class);
		ListView rows = rows(add, R.id.lv_addition_evaluate_list, 1);
		// The addition screen shows the existing comment next to the field for the new one.
		assertTrue(texts(rows).contains("质地清爽，用了两周肤色亮了。"));
		((EditText) rows.getChildAt(0).findViewById(R.id.et_addition_comment)).setText("用完一瓶，斑点淡了。");
		add.findViewById(R.id.btn_commit_add_evaluate).performClick();
		ShopServerRule.pumpUntil(add::isFinishing);

		assertTrue(ShadowToast.showedToast("追评成功"));
		JsonObject evaluation = server.server().store.find("evaluations", "comment_id", "c900");
		// The addition is stored inside the evaluation's addition array, not as a new evaluation
		// row.
		assertEquals("用完一瓶，斑点淡了。", evaluation.getAsJsonArray("addition").get(0).getAsJsonObject().get("comment").getAsString());
		// After the addition, the detail shows the order as complete and hides the evaluation
		// button.
		ShopServerRule.pumpUntil(() -> "交易完成".equals(text(detail, R.id.order_start_txt)));
		assertEquals(View.GONE, detail.findViewById(R.id.evaluation_btn).getVisibility());

		UserEvaluateActivity mine = screens.fromMeTab(R.id.my_pingjia_layout, UserEvaluateActivity.class);
		ShopServerRule.pumpUntil(() -> texts(mine.findViewById(R.id.lv_evaluate)).contains("用完一瓶，斑点淡了。"));
	}

	@Test
	public void myEvaluationsShowTheNextPageAtTheEndOfAFullOne() throws Exception {
		server.logIn();
		// The 24 deep copies of member 1's first evaluation make 25 in all, which is more than one
		// page.
		JsonObject mine = server.server().store.find("evaluations", "member_id", "1");
		for (int i = 0; i < 24; i++) {
			server.server().store.table("evaluations").add(mine.deepCopy());
		}
		UserEvaluateActivity evaluations = screens.fromMeTab(R.id.my_pingjia_layout, UserEvaluateActivity.class);
		ListView list = ((PullToRefreshListView) evaluations.findViewById(R.id.lv_evaluate)).getRefreshableView();
		// The first page shows 20 rows, and reaching the end loads the remaining 5, for 25.
		ShopServerRule.pumpUntil(() -> Screens.rowCount(list) == 20);
		Screens.reachTheEnd(list);
		assertEquals(25, Screens.rowCount(list));
	}

	@Test
	public void emptyEvaluationOrAdditionTextIsRefused() throws Exception {
		server.logIn();
		PublishEvaluationActivity publish = screens.tap(screens.detail("2025122800004"), R.id.evaluation_btn, PublishEvaluationActivity.class);
		// Waits for the rows so that the submit click happens with the fields present but empty.
		rows(publish, R.id.lv_product_evaluate_list, 2);
		publish.findViewById(R.id.btn_commit_evaluate).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

		PublishAdditionEvaluateActivity add = screens.tap(screens.detail("2025122000005"), R.id.evaluation_btn, PublishAdditionEvaluateActivity.class);
		rows(add, R.id.lv_addition_evaluate_list, 1);
		add.findViewById(R.id.btn_commit_add_evaluate).performClick();
		assertEquals("追评内容不能为空", ShadowToast.getTextOfLatestToast());

		// Pumps on after both refusals so that any late request or finish would show before the
		// checks below.
		ShopServerRule.pumpFor(300);
		assertFalse(publish.isFinishing() || add.isFinishing());
		// Neither refused submission may have written anything: the order has no evaluation rows
		// and c900's addition array is still empty.
		assertEquals(0, rowsOf("evaluations", "2025122800004").size());
		assertEquals(0, server.server().store.find("evaluations", "comment_id", "c900").getAsJsonArray("addition").size());
	}

	/** The screen's goods list once it shows the given number of rows. */
	private static ListView rows(android.app.Activity screen, int id, int count) throws Exception {
		ListView rows = (ListView) screen.findViewById(id);
		// getChildCount counts child views that are laid out, so this waits for layout and not
		// only for the adapter's data.
		ShopServerRule.pumpUntil(() -> rows.getChildCount() == count);
		return rows;
	}

	/**
	 * Collects each row of the named server table whose order_id equals the given one, in table
	 * order. Rows without order_id are skipped, because get would return null there and
	 * getAsString would fail.
	 */
	private List<JsonObject> rowsOf(String table, String orderId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.server().store.table(table)) {
			if (e.getAsJsonObject().has("order_id") && orderId.equals(e.getAsJsonObject().get("order_id").getAsString())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}
}
