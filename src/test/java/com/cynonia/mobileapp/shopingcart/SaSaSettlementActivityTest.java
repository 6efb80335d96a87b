/*
 * Tests SaSaSettlementActivity, the checkout of the cart screen, with the ShopServerRule's store
 * behind it. Each test opens the checkout, reaches its child screens (address list, coupons,
 * points and payment) through Screens.follow, and acts there. It then waits with pumpUntil for the
 * checkout's text to show the change. Amounts on this screen carry one decimal place while the
 * stored order keeps two, and the tests check both the displayed totals and the store's orders,
 * users, coupons and cart tables.
 */
package com.cynonia.mobileapp.shopingcart;

import static com.cynonia.mobileapp.Screens.alert;
import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** Checkout of the cart screen: SaSaSettlementActivity with coupons, points and the payment. */
@RunWith(RobolectricTestRunner.class)
public class SaSaSettlementActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	/** The checkout the cart screen's settle button opens, with the screen's own Intent. */
	private Activity checkoutFromTheCartScreen() throws Exception {
		Activity cart = screens.start(SaSaShopingCartActivity.class);
		// Waiting for a non-empty number total lets the cart load before the settle tap.
		ShopServerRule.pumpUntil(() -> cart.findViewById(R.id.number_totle) != null
				&& !text(cart, R.id.number_totle).isEmpty());
		cart.findViewById(R.id.jiesuan_btn).performClick();
		return screens.follow(cart, SaSaSettlementActivity.class);
	}

	@Test
	public void placesTheOrderWithAnAddressACouponAndPointsAndLeavesItUnpaid() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "101", "1011", 1);
		CartTestData.putInCart(store, "102", "1021", 1);
		CartTestData.addAddress(store, "2", "王小明", "南京东路100号", "310101");
		Activity checkout = checkoutFromTheCartScreen();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("林小美"));
		// 199 + 299 for the two seeded lines.
		assertEquals("￥498.0", text(checkout, R.id.price_totle));

		checkout.findViewById(R.id.address_edit_layout).performClick();
		// The address list opens only after the looper runs, so its Intent is awaited before
		// follow reads it.
		ShopServerRule.pumpUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
		Activity addresses = screens.follow(checkout, DeliveryAddressListActivity.class);
		ListView rows = (ListView) addresses.findViewById(R.id.list_view);
		ShopServerRule.pumpUntil(() -> rows.getChildCount() == 2);
		// Row 1 is the address added above, and the checkout must switch to it.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("王小明"));

		checkout.findViewById(R.id.coupons_layout).performClick();
		Activity coupons = screens.follow(checkout, SaSaUseCouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.coupons_list_view);
		// Both the adapter count and the drawn rows are awaited, since performItemClick needs the
		// child view at index 1.
		ShopServerRule.pumpUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.youhui_price).equals("-￥30.0"));
		assertEquals("满300减30", text(checkout, R.id.coupons_content));

		checkout.findViewById(R.id.integral_rlayout).performClick();
		Activity points = screens.follow(checkout, IntegralUseActivity.class);
		// 1200 is below the cap of 20% of 498, which is 9960 points, so the points screen prefills
		// the whole balance.
		ShopServerRule.pumpUntil(() -> text(points, R.id.integral_edit).equals("1200"));
		points.findViewById(R.id.comfig_btn).performClick();
		// 498 - 30 - 12 = 456: the 1200 points count as 12.0 off.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥456.0"));

		checkout.findViewById(R.id.payment_method_layout).performClick();
		Activity pay = screens.follow(checkout, PaymentMethodActivity.class);
		pay.findViewById(R.id.comfig_btn).performClick();
		// Confirming without choosing keeps the payment screen's default, which the checkout then
		// shows.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.play_content_txt).equals("支付宝支付"));

		int before = store.table("orders").size();
		checkout.findViewById(R.id.submit_order_btn).performClick();
		ShopServerRule.pumpUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Activity page = screens.follow(checkout, CheckoutPageActivity.class);
		assertEquals("交易失败", text(page, R.id.result_txt));

		// Exactly one order is added, and its stored total, points, payment state and shipping
		// fields must match what the screen showed.
		assertEquals(before + 1, store.table("orders").size());
		JsonObject order = store.table("orders").get(before).getAsJsonObject();
		assertEquals("456.00", order.get("total_amount").getAsString());
		assertEquals("1200", order.get("score_u").getAsString());
		assertEquals("0", order.get("pay_status").getAsString());
		assertEquals("王小明", order.get("ship_name").getAsString());
		assertEquals("南京东路100号", order.get("ship_addr").getAsString());
		// The user's 1200 points drop to 0 and the coupon is flagged used, so placing the order
		// spends both even while it stays unpaid.
		assertEquals(0, store.table("carts").size());
		assertEquals("0", store.find("users", "memberid", "1").get("point").getAsString());
		assertEquals("1", store.find("member_coupons", "coupon_no", "SASA3030").get("used").getAsString());
	}

	/** The checkout of the cart, opened with the Intent the cart screen sends. */
	private Activity checkout() {
		return screens.start(SaSaSettlementActivity.class, new Intent().putExtra("objident", ""));
	}

	@Test
	public void pointsAreCappedAtTheOrdersShare() throws Exception {
		// 5000 points is more than the cap below, so the prefilled amount shows the cap rather
		// than the balance.
		server.server().store.find("users", "memberid", "1").addProperty("point", "5000");
		server.logIn();
		// 20% of 199.00 is 39.80, 3980 points: a share that a double divides to just under
		CartTestData.putInCart(server.server().store, "101", "1011", 1);
		Activity checkout = checkout();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("林小美"));
		checkout.findViewById(R.id.integral_rlayout).performClick();
		Activity points = screens.follow(checkout, IntegralUseActivity.class);
		ShopServerRule.pumpUntil(() -> !text(points, R.id.integral_edit).isEmpty());
		assertEquals("3980", text(points, R.id.integral_edit));
		assertEquals("39.8", text(points, R.id.price_edit));
		points.findViewById(R.id.comfig_btn).performClick();
		// The total falls by 39.8 to 174.2, so the total before points here is 214.0.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥174.2"));
	}

	@Test
	public void aCouponAndPointsTakenOffGiveTheFullTotalAgain() throws Exception {
		server.logIn();
		Store store = server.server().store;
		CartTestData.putInCart(store, "102", "1021", 1);
		Activity checkout = checkout();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥299.0")
				&& text(checkout, R.id.address_name_txt).equals("林小美"));
		checkout.findViewById(R.id.coupons_layout).performClick();
		Activity coupons = screens.follow(checkout, SaSaUseCouponsActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.coupons_list_view);
		ShopServerRule.pumpUntil(() -> list.getChildCount() == 2);
		// Row 0 is a coupon worth 20 here: 299 - 20 - 12 = 267.
		list.performItemClick(list.getChildAt(0), 0, 0);
		checkout.findViewById(R.id.integral_rlayout).performClick();
		Activity points = screens.follow(checkout, IntegralUseActivity.class);
		ShopServerRule.pumpUntil(() -> text(points, R.id.integral_edit).equals("1200"));
		points.findViewById(R.id.comfig_btn).performClick();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥267.0"));

		checkout.findViewById(R.id.coupons_del_right).performClick();
		// Removing the coupon restores its 20 (287 = 299 - 12) and deletes the cart_coupons row;
		// removing the points then restores the 12.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥287.0"));
		assertEquals(0, store.table("cart_coupons").size());
		checkout.findViewById(R.id.integral_del_right).performClick();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.order_total_amount).equals("￥299.0"));
	}

	@Test
	public void aCouponCodeIsLookedUpAndACouponBelowItsMinimumRefused() throws Exception {
		server.logIn();
		CartTestData.putInCart(server.server().store, "101", "1011", 1);
		Activity checkout = checkout();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("林小美"));
		checkout.findViewById(R.id.coupons_layout).performClick();
		Activity coupons = screens.follow(checkout, SaSaUseCouponsActivity.class);
		ShopServerRule.pumpUntil(() -> coupons.findViewById(R.id.coupons_code_txt) != null);
		EditText code = (EditText) coupons.findViewById(R.id.coupons_code_txt);
		code.setText("NOPE");
		// Sends the keyboard's done action, which starts the lookup of the typed code.
		code.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ShopServerRule.pumpUntil(() -> text(coupons, R.id.cuopons_emyet_lable).equals("没有找到 NOPE 优惠券"));
		code.setText("sasa2020");
		code.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ShopServerRule.pumpUntil(() -> coupons.findViewById(R.id.coupons_content_layout).getVisibility() == View.VISIBLE);
		assertEquals("满200减20", text(coupons, R.id.desc_txt));
		// The 199 order is below the coupon's 200 minimum, so use must bring up a refusal dialog
		// and store nothing.
		coupons.findViewById(R.id.use_btn).performClick();
		ShopServerRule.pumpUntil(() -> alert() != null);
		TextView message = (TextView) alert().findViewById(R.id.dlg_message_txt);
		assertEquals("订单金额未满200元，不能使用该优惠券", message.getText().toString());
		assertEquals(0, server.server().store.table("cart_coupons").size());
		// The refused coupon leaves the checkout's coupon line hidden.
		assertEquals(View.GONE, checkout.findViewById(R.id.coupons_content).getVisibility());
	}

	@Test
	public void aCreditCardIsTakenOnlyWhenCompleteAndTheTotalShowsInUsd() throws Exception {
		server.logIn();
		CartTestData.putInCart(server.server().store, "102", "1021", 1);
		Activity checkout = checkout();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.address_name_txt).equals("林小美"));
		checkout.findViewById(R.id.payment_method_layout).performClick();
		Activity pay = screens.follow(checkout, PaymentMethodActivity.class);
		pay.findViewById(R.id.visa_layout).performClick();
		pay.findViewById(R.id.comfig_btn).performClick();
		Activity card = screens.follow(pay, PayCreditEditActivity.class);
		// Confirming an empty form is refused with a toast before anything reaches the checkout.
		card.findViewById(R.id.comfig_btn).performClick();
		assertEquals("请填写信用卡卡号", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.card_no_txt)).setText("4111111111111111");
		((EditText) card.findViewById(R.id.card_name_txt)).setText("LIN");
		((EditText) card.findViewById(R.id.month_txt)).setText("12");
		((EditText) card.findViewById(R.id.year_txt)).setText("28");
		card.findViewById(R.id.comfig_btn).performClick();
		// The checkout shows the card masked to its last four digits and converts the 299.0 total
		// to USD.
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.transformation_txt).equals("(约 USD$41.9)"));
		assertEquals("VISA xxxxxxx-1111 LIN", text(checkout, R.id.play_content_txt));
		assertEquals("有效期 12/28", text(checkout, R.id.validity_period_txt));
	}

	@Test
	public void noOrderWithoutAnAddressOrAPayment() throws Exception {
		server.logIn();
		Store store = server.server().store;
		JsonObject address = store.table("addresses").remove(0).getAsJsonObject();
		CartTestData.putInCart(store, "102", "1021", 1);
		int before = store.table("orders").size();
		Activity checkout = checkout();
		ShopServerRule.pumpUntil(() -> text(checkout, R.id.price_totle).equals("￥299.0"));
		// A short extra pump lets the checkout's remaining loads finish before the submit.
		ShopServerRule.pumpFor(200);
		checkout.findViewById(R.id.submit_order_btn).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		store.table("addresses").add(address);
		Activity again = checkout();
		ShopServerRule.pumpUntil(() -> text(again, R.id.address_name_txt).equals("林小美"));
		again.findViewById(R.id.submit_order_btn).performClick();
		// With the address back, the next missing piece is the payment, and the submit stops
		// there.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// A payment type remembered in preferences is not enough: a checkout opened after it still
		// asks for a payment.
		again.getSharedPreferences("perference", Activity.MODE_PRIVATE).edit()
				.putString("upselectPlayType", "weChat").commit();
		Activity returning = checkout();
		ShopServerRule.pumpUntil(() -> text(returning, R.id.address_name_txt).equals("林小美"));
		returning.findViewById(R.id.submit_order_btn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		ShopServerRule.pumpFor(200);
		// None of the three refused submits added an order.
		assertEquals(before, store.table("orders").size());
	}
}
