/*
 * Robolectric tests of the my-order list screen. Cancelling an unpaid order from its detail
 * empties the unpaid page and shows the order first in the text6 tab. A shipped order's detail
 * shows its totals and buttons and leads to tracking and the after-sales form. A row view reused
 * after a pull-down refresh shows the buttons of the unpaid order it now holds. Changes made to
 * the server's store before a screen opens decide what it shows.
 */
package com.cynonia.mobileapp.order;

import static com.cynonia.mobileapp.Screens.list;
import static com.cynonia.mobileapp.Screens.row;
import static com.cynonia.mobileapp.Screens.text;
import static com.cynonia.mobileapp.Screens.texts;
import static com.cynonia.mobileapp.order.OrderScreens.current;
import static com.cynonia.mobileapp.order.OrderScreens.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.ShopServerRule;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.util.exitactivity.Exit;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaSaMyOrderListActivityTest {

	@Rule
	public ShopServerRule server = new ShopServerRule();
	@Rule
	public OrderScreens screens = new OrderScreens();

	@Test
	public void unpaidOrderCancelledFromItsDetailMovesToTheClosedTab() throws Exception {
		server.logIn();
		SaSaMyOrderListActivity list = screens.fromMeTab(R.id.order_unpaid_layout, SaSaMyOrderListActivity.class);
		// The unpaid entry opens the pager on page 1.
		assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
		// orders() reads the current page's adapter on each call, so the pump sees orders as they
		// load.
		ShopServerRule.pumpUntil(() -> orders(list).size() == 1);
		assertEquals("2026010500001", orders(list).get(0).getOrder_id());
		assertTrue(texts(current(list).getView()).contains("待付款"));

		MyOrderUnpaidDetailedActivity detail = screens.openDetail(list, "2026010500001");
		assertEquals("待付款", text(detail, R.id.order_start_txt));
		// Cancelling asks first in an Exit dialog, whose exitBtn0 confirms.
		Exit ask = screens.tap(detail, R.id.cancel_btn, Exit.class);
		ask.findViewById(R.id.exitBtn0).performClick();
		ShopServerRule.pumpUntil(() -> "已取消".equals(text(detail, R.id.order_start_txt)));

		assertTrue(ShadowToast.showedToast("订单已取消"));
		// The server stores a cancelled order with status "dead".
		assertEquals("dead", server.server().store.find("orders", "order_id", "2026010500001").get("status").getAsString());
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		// The unpaid page empties without any tap; the text6 tab then lists two orders, the
		// cancelled one first.
		ShopServerRule.pumpUntil(() -> orders(list).isEmpty());
		list.findViewById(R.id.text6).performClick();
		ShopServerRule.pumpUntil(() -> orders(list).size() == 2);
		assertEquals("2026010500001", orders(list).get(0).getOrder_id());
	}

	@Test
	public void shippedOrderShowsItsDetailTrackingAndAfterSalesForm() throws Exception {
		server.logIn();
		// Set in the store before the list opens, so the detail shows 500 points and a ￥5.00
		// discount.
		JsonObject order = server.server().store.find("orders", "order_id", "2026010300003");
		order.addProperty("score_u", "500");
		order.addProperty("discount_money", "5.00");
		SaSaMyOrderListActivity list = screens.fromMeTab(R.id.my_order_layout, SaSaMyOrderListActivity.class);
		ShopServerRule.pumpUntil(() -> orders(list).size() == 6);

		MyOrderUnpaidDetailedActivity detail = screens.openDetail(list, "2026010300003");
		assertEquals("待收货", text(detail, R.id.order_start_txt));
		assertEquals("￥258.00", text(detail, R.id.total_payable_txt));
		// The points row holds its label, the points and the money, in that order.
		assertEquals(Arrays.asList("积分抵扣", "500", "￥5.00"), texts((View) detail.findViewById(R.id.integral_price_txt).getParent()));
		// A shipped order offers no payment, cancellation or evaluation.
		assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.evaluation_btn).getVisibility());

		MyOrderPaidDetailedActivity paid = screens.tap(detail, R.id.track_btn, MyOrderPaidDetailedActivity.class);
		// The pager needs a short pump before its current page is checked.
		ShopServerRule.pumpFor(100);
		assertTrue(current(paid) instanceof MyOrderTrackDetailedFragment);
		assertTrue(texts(current(paid).getView()).contains("物流：顺丰速运 SF1000000003"));

		OrderApplicationForSaleActivity apply = screens.tap(detail, R.id.application_btn, OrderApplicationForSaleActivity.class);
		assertEquals("2026010300003", text(apply, R.id.order_no_txt));
		// The goods list shows the product name followed by its spec in brackets.
		assertTrue(texts(apply.findViewById(R.id.goods_listview)).contains("花漾丝绒口红 #01(#01)"));
	}

	@Test
	public void anUnpaidOrderShownInAShippedOrdersRowAfterAPullDownOffersPayment() throws Exception {
		server.logIn();
		// With ship_status 1 this unpaid order shows as shipped, with a 确认收货 button, in the second
		// row.
		server.server().store.find("orders", "order_id", "2026010400002").addProperty("ship_status", "1");
		SaSaMyOrderListActivity list = screens.fromMeTab(R.id.my_order_layout, SaSaMyOrderListActivity.class);
		ListView rows = list(current(list).getView());
		ShopServerRule.pumpUntil(() -> row(rows, 1) != null && texts(row(rows, 1)).contains("确认收货"));
		View shipped = row(rows, 1);

		// an order placed since comes first; after the pull-down both rows in sight are unpaid orders
		JsonObject placed = server.server().store.find("orders", "order_id", "2026010500001").deepCopy();
		// A copy of unpaid order 2026010500001 under a new id and createtime is added, so seven
		// orders are then expected.
		placed.addProperty("order_id", "2026010600007");
		placed.addProperty("createtime", "1767686400");
		server.server().store.table("orders").add(placed);
		((PullToRefreshListView) current(list).getView().findViewById(R.id.list_view)).setRefreshing(false);
		// After the refresh, the pump waits for the same row view to be back in the list holding
		// 待付款; its third button must then offer payment rather than a shipped order's action.
		ShopServerRule.pumpUntil(() -> orders(list).size() == 7 && shipped.getParent() == rows && texts(shipped).contains("待付款"));
		TextView third = (TextView) shipped.findViewById(R.id.buttom_btn3);
		assertEquals(View.VISIBLE, third.getVisibility());
		assertEquals("去付款", third.getText().toString());
	}
}
