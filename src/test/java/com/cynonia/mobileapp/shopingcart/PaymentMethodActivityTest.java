/*
 * Drives an unpaid order from its detail screen into PaymentMethodActivity twice against the
 * ShopServerRule's store. First it confirms the default Alipay choice, whose unpaid answer must
 * leave the payment screen open and start nothing. Then it confirms the WeChat option, which must
 * finish the screen, record the new method on the same still-unpaid order, and open
 * CheckoutPageActivity with a failed result and the order listed as unpaid.
 */
package com.cynonia.mobileapp.shopingcart;

import static com.cynonia.mobileapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.Screens;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.order.MyOrderUnpaidDetailedActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying an unpaid order from its detail screen: PaymentMethodActivity with Alipay's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public Screens screens = new Screens();

	@Test
	public void alipayAnswersUnpaidAndAnotherMethodIsKeptOnTheUnpaidOrder() throws Exception {
		server.logIn();
		// Held from before any tap: the asserts below read this same object after the payment
		// calls, so they rely on the store writing into the record in place.
		JsonObject order = server.server().store.find("orders", "order_id", "2026010500001");
		Activity detail = screens.start(MyOrderUnpaidDetailedActivity.class, new Intent().putExtra("orderno", "2026010500001"));
		ShopServerRule.pumpUntil(() -> text(detail, R.id.total_payable_txt).equals("￥214.00"));
		detail.findViewById(R.id.pay_btn).performClick();
		Activity pay = screens.follow(detail, PaymentMethodActivity.class);

		pay.findViewById(R.id.comfig_btn).performClick();
		// A fixed wait, since the outcome checked here is that nothing happens, which pumpUntil
		// has no condition to wait on.
		ShopServerRule.pumpFor(500);
		// Alipay's stand-in answered unpaid: the payment screen shows nothing of it and stays
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("0", order.get("pay_status").getAsString());
		assertEquals("alipay", order.get("payment").getAsString());

		pay.findViewById(R.id.weixin_lay).performClick();
		pay.findViewById(R.id.comfig_btn).performClick();
		ShopServerRule.pumpUntil(pay::isFinishing);
		assertEquals("WECHAT", order.get("payment").getAsString());
		assertEquals("0", order.get("pay_status").getAsString());
		Activity page = screens.follow(pay, CheckoutPageActivity.class);
		assertEquals("交易失败", text(page, R.id.result_txt));
		ListView orders = (ListView) page.findViewById(R.id.lv_order_list);
		// The order list fills after the page opens, so its single row is awaited before its state
		// label is read.
		ShopServerRule.pumpUntil(() -> orders.getChildCount() == 1);
		assertEquals("未付款", ((TextView) orders.getChildAt(0).findViewById(R.id.order_state_txt)).getText().toString());
	}
}
