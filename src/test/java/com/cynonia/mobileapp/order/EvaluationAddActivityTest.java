/*
 * Robolectric tests of the evaluation form, reached through the order's detail, tracking and
 * evaluation-list screens. One test fills in stars, a recommendation point, a title and text. It
 * adds a picture picked through the photo menu and a gallery result, submits, and checks the row
 * stored in the server's evaluations table. The other test checks when the submit button can be
 * clicked.
 */
package com.cynonia.mobileapp.order;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.withText;
import static com.cynonia.mobileapp.order.OrderScreens.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.util.dialog.PhotoSelectionMenuDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluationAddActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public OrderScreens screens = new OrderScreens();

	@Test
	public void evaluationWithStarsTextAndPictureIsStoredForTheOrdersProduct() throws Exception {
		server.logIn();
		EvaluationAddActivity add = openEvaluationForm("2025122800004");
		assertEquals("雪颜轻薄粉底液", text(add, R.id.product_name_txt));
		((RatingBar) add.findViewById(R.id.ratingbar)).setRating(4);
		// Four stars are stored as goods_point "4", and this check as the point_item "强烈推荐".
		add.findViewById(R.id.tuijian_check_layout).performClick();
		((EditText) add.findViewById(R.id.title_edit)).setText("服帖自然");
		((EditText) add.findViewById(R.id.description_txt)).setText("一整天不脱妆。");

		GridView pictures = (GridView) add.findViewById(R.id.image_gridView);
		// Tapping the grid's first cell opens the photo menu; no view is passed.
		pictures.performItemClick(null, 0, 0);
		PhotoSelectionMenuDialog menu = screens.follow(add, PhotoSelectionMenuDialog.class);
		withText(menu, menu.getString(R.string.me_pick_photo)).performClick();
		// The gallery intent the menu started is answered with RESULT_OK and the PNG's file URI,
		// as a gallery's result would be.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		add.findViewById(R.id.submit_btn).performClick();
		// The form finishes after submitting; the looper is pumped until it does.
		ShopServerRule.pumpUntil(add::isFinishing);

		assertTrue(ShadowToast.showedToast("评价成功"));
		// Rows without an order_id are skipped; if several rows match the order, the last one is
		// the one checked.
		JsonObject stored = null;
		for (JsonElement e : server.server().store.table("evaluations")) {
			JsonObject row = e.getAsJsonObject();
			if (row.has("order_id") && "2025122800004".equals(row.get("order_id").getAsString())) {
				stored = row;
			}
		}
		// 104 is the goods id expected for this order's first product.
		assertEquals("104", stored.get("goods_id").getAsString());
		assertEquals("服帖自然", stored.get("title").getAsString());
		assertEquals("一整天不脱妆。", stored.get("comment").getAsString());
		assertEquals("4", stored.get("goods_point").getAsString());
		assertEquals("强烈推荐", stored.getAsJsonArray("point_item").get(0).getAsString());
		assertEquals(1, stored.getAsJsonArray("pictures").size());
	}

	@Test
	public void submitStaysOffUntilStarsAPointAndATitleAreGiven() throws Exception {
		server.logIn();
		EvaluationAddActivity add = openEvaluationForm("2025122800004");
		((RatingBar) add.findViewById(R.id.ratingbar)).setRating(5);
		// Stars alone, or stars and a title, leave submit off; adding a point turns it on, and
		// clearing the title turns it off again.
		assertFalse(add.findViewById(R.id.submit_btn).isClickable());
		((EditText) add.findViewById(R.id.title_edit)).setText("好用");
		assertFalse(add.findViewById(R.id.submit_btn).isClickable());
		add.findViewById(R.id.xiaoguo_check_layout).performClick();
		assertTrue(add.findViewById(R.id.submit_btn).isClickable());
		((EditText) add.findViewById(R.id.title_edit)).setText("");
		assertFalse(add.findViewById(R.id.submit_btn).isClickable());
	}

	/**
	 * The form for the order's first product, the way the app reaches it: the order's detail, its
	 * tracking screen's detail page, the write-an-evaluation list.
	 */
	private EvaluationAddActivity openEvaluationForm(String orderNo) throws Exception {
		MyOrderPaidDetailedActivity paid = screens.tap(screens.detail(orderNo), R.id.track_btn, MyOrderPaidDetailedActivity.class);
		paid.findViewById(R.id.text1).performClick();
		// A short pump lets the pager switch pages before its current fragment is checked.
		ShopServerRule.pumpFor(100);
		assertTrue(current(paid) instanceof MyOrderDetailedFragment);
		current(paid).getView().findViewById(R.id.evaluation_btn).performClick();
		EvaluationEditActivity edit = screens.follow(paid, EvaluationEditActivity.class);
		ListView goods = list(edit);
		// The first goods row is the child right after the header views; the pump waits until the
		// list has more than one child.
		ShopServerRule.pumpUntil(() -> goods.getChildCount() > 1);
		goods.getChildAt(goods.getHeaderViewsCount()).findViewById(R.id.evaluation_btn).performClick();
		return screens.follow(edit, EvaluationAddActivity.class);
	}

	/** A picture in the app's files, as the gallery would hand it on. */
	private static File photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG; PNG compression is lossless, so the quality of 100 is ignored. The
			// same file name is overwritten on each call.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
