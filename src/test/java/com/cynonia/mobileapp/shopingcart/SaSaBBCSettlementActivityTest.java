/*
 * Exercises SaSaBBCSettlementActivity, the checkout reached from the cart tab, against the
 * ShopServerRule's store. Each test seeds the store through CartTestData and opens the checkout
 * either from the tab's settle button or straight from an Intent. The delivery and payment wheel
 * dialogs are driven through pickSecond. Checks are made on the screen's text and on the store's
 * orders, carts and addresses tables, so the counts taken before a submit tell which rows the
 * submit appended.
 */
package com.cynonia.mobileapp.shopingcart;

import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.tab.MainFragmentTabActivity;
import com.cynonia.mobileapp.util.dialog.BBCCheckoutPayinfoWheelDialog;
import com.cynonia.mobileapp.util.dialog.BBCCheckoutShippingWheelDialog;
import com.cynonia.mobileapp.util.wheel.AbstractWheel;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** Checkout of the cart tab (the stores' cart): SaSaBBCSettlementActivity and its wheels. */
@RunWith(RobolectricTestRunner.class)
public class SaSaBBCSettlementActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The checkout of the given lines, opened with the Intent the cart tab sends. */
	private Activity checkout(String objident) {
		return screens.start(SaSaBBCSettlementActivity.class, new Intent().putExtra("objident", objident));
	}

	/** Picks the row below the first on a wheel dialog the checkout opened, and confirms it. */
	private void pickSecond(Activity checkout, Class<? extends Activity> wheelType) throws Exception {
		Activity wheel = screens.follow(checkout, wheelType);
		AbstractWheel picker = (AbstractWheel) wheel.findViewById(R.id.id_myskin);
		// The wheel has no height until it is laid out, and a row tap before that would land on
		// nothing.
		ShopServerRule.pumpUntil(() -> picker.getHeight() > 0);
		Screens.tapWheelRow(picker, 7, 1);
		wheel.findViewById(R.id.complete_txt).performClick();
	}

	@Test
	public void placesAnOrderPerStoreWithTheChosenDeliveryAndLeavesItUnpaid() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "101", "1011", 1);
		CartTestData.putInCart(store, "102", "1021", 1);
		Activity tabs = screens.start(MainFragmentTabActivity.class);
		tabs.findViewById(R.id.tab_cart_txt).performClick();
		// findViewById may still return null while the cart tab loads, hence the null check before
		// reading visibility.
		ShopServerRule.pumpUntil(() -> tabs.findViewById(R.id.cart_layout) != null
				&& tabs.findViewById(R.id.cart_layout).getVisibility() == View.VISIBLE);
		tabs.findViewById(R.id.jiesuan_btn).performClick();
		Activity checkout = screens.follow(tabs, SaSaBBCSettlementActivity.class);
		// 199 from the first store with 15 delivery, 299 from the second delivered free
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥513.00"));
		assertEquals("林小美", text(checkout, R.id.address_name_txt));
		assertEquals("￥15.00", text(checkout, R.id.logistics_txt));

		ViewGroup stores = (ViewGroup) checkout.findViewById(R.id.goods_listview);
		ViewGroup firstStore = (ViewGroup) stores.getChildAt(0).findViewById(R.id.store_goods_layout);
		// The last child of the first store's goods block is tapped to open that store's delivery
		// wheel.
		firstStore.getChildAt(firstStore.getChildCount() - 1).performClick();
		pickSecond(checkout, BBCCheckoutShippingWheelDialog.class);
		// The second delivery option raises the first store's charge from 15 to 25: 199 + 25 + 299
		// = 523.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥523.00"));

		int before = store.table("orders").size();
		checkout.findViewById(R.id.submit_order_btn).performClick();
		// With the default payment the submit ends in the failure toast, after which the result
		// page opens and the checkout finishes.
		ShopServerRule.pumpUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Activity page = screens.follow(checkout, CheckoutPageActivity.class);
		assertEquals("交易失败", text(page, R.id.result_txt));
		assertTrue(checkout.isFinishing());
		// One order per store is appended after the rows counted before; their totals together
		// must equal the 523 shown, and the cart is emptied.
		assertEquals(before + 2, store.table("orders").size());
		double total = 0;
		for (int i = before; i < before + 2; i++) {
			JsonObject order = store.table("orders").get(i).getAsJsonObject();
			assertEquals("0", order.get("pay_status").getAsString());
			total += order.get("total_amount").getAsDouble();
		}
		assertEquals(523.0, total, 0.001);
		assertEquals(0, store.table("carts").size());
	}

	@Test
	public void aPaymentOtherThanAlipayIsNotSentToAlipay() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "102", "1021", 1);
		// Alipay would answer paid here: the order must still not be paid through it
		PayTask.answerForTest("9000");
		try {
			Activity checkout = checkout("goods_102_1021");
			// The default payment label is awaited before the payment wheel opens, so the second
			// row is known to be a different method.
			ShopServerRule.pumpUntil(() -> text(checkout, R.id.play_content_txt).equals("支付宝"));
			checkout.findViewById(R.id.payment_method_select_layout).performClick();
			pickSecond(checkout, BBCCheckoutPayinfoWheelDialog.class);
			ShopServerRule.pumpUntil(() -> text(checkout, R.id.play_content_txt).equals("微信支付"));

			int before = store.table("orders").size();
			checkout.findViewById(R.id.submit_order_btn).performClick();
			// Waits on finishing rather than on a toast; the new order then sits at index before,
			// and the started screen carries the error tag.
			ShopServerRule.pumpUntil(checkout::isFinishing);
			JsonObject order = store.table("orders").get(before).getAsJsonObject();
			assertEquals("wxpay", order.get("payment").getAsString());
			assertEquals("0", order.get("pay_status").getAsString());
			assertEquals("error", shadowOf(checkout).getNextStartedActivity().getStringExtra("tag"));
		} finally {
			// Reset in finally, so the answer forced on the static PayTask does not reach later
			// tests even when an assertion fails.
			PayTask.reset();
		}
	}

	@Test
	public void noOrderWithoutAnAddressOrWhenTheCartChanged() throws Exception {
		server.logIn();
		Store store = server.server().store;
		// With the first address removed, the checkout shows its empty-address row and refuses the
		// submit at once with a toast.
		store.table("addresses").remove(0);
		CartTestData.putInCart(store, "102", "1021", 1);
		int before = store.table("orders").size();
		Activity checkout = checkout("goods_102_1021");
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥299.00"));
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.address_left_emty_layout).getVisibility());
		checkout.findViewById(R.id.submit_order_btn).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		CartTestData.addAddress(store, "2", "王小明", "南京东路100号", "310101");
		Activity again = checkout("goods_102_1021");
		ShopServerRule.pumpUntil(() -> text(again, R.id.address_name_txt).equals("王小明"));
		// The quantity changes after the checkout has loaded its lines, so the submit must see
		// that the cart differs, create no order and start no screen.
		CartTestData.cartLine(store, "102", "1021").addProperty("quantity", "2");
		again.findViewById(R.id.submit_order_btn).performClick();
		ShopServerRule.pumpUntil(() -> "购物车已变化，请重新结账".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, store.table("orders").size());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
