/*
 * Runs checkout for the stores' cart: it asks the server for a checkout of the chosen lines, draws
 * one block per store with a delivery choice per slip, and submits one create call that makes the
 * orders. The address, each slip's delivery method and the payment are chosen in other screens,
 * which report back as EventBus events handled on the main thread; each event updates the shared
 * state (curraddress, shippings, currpayinfo) and redraws what depends on it. The totals are
 * recomputed locally from the goods cost and the chosen delivery fees until order.create answers
 * with its own total. After submitting, Alipay pays the orders or CheckoutPageActivity opens at
 * once, tagged with the outcome.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dataobject.SasaBBCCheckoutObj;
import com.cynonia.mobileapp.util.dataobject.SasaBBCOrderItems;
import com.cynonia.mobileapp.util.dataobject.SasaBBCPayInfo;
import com.cynonia.mobileapp.util.dataobject.SasaBBCShipping;
import com.cynonia.mobileapp.util.dataobject.SasaBBCSlips;
import com.cynonia.mobileapp.util.dataobject.SasaBBCSlipsItem;
import com.cynonia.mobileapp.util.dataobject.SasaCartBBCProduct;
import com.cynonia.mobileapp.util.dialog.BBCCheckoutPayinfoWheelDialog;
import com.cynonia.mobileapp.util.dialog.BBCCheckoutShippingWheelDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.play.AlipayClass;
import com.cynonia.mobileapp.util.play.AlipayResultInterface;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结账 (stores)
 * <p>
 * Checkout of the stores' cart (cart.checkout): the lines of the "objident" extra, or with the
 * tag "libuy" the product just bought at once (the fast-buy cart). Each store's lines come with
 * their delivery methods, chosen per slip with BBCCheckoutShippingWheelDialog; the address comes
 * from the member's addresses, the payment from BBCCheckoutPayinfoWheelDialog. Submitting makes
 * one order per store (order.create); Alipay then pays them, and CheckoutPageActivity shows the
 * orders and whether they were paid.
 */
public class SaSaBBCSettlementActivity extends SurveyFinalActivity implements AlipayResultInterface {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.main_relayout)
	RelativeLayout main_relayout;
	@ViewInject(id = R.id.goods_listview)
	LinearLayout goods_listview;
	@ViewInject(id = R.id.address_name_txt)
	TextView address_name_txt;
	@ViewInject(id = R.id.address_phone_txt)
	TextView address_phone_txt;
	@ViewInject(id = R.id.address_cait_txt)
	TextView address_cait_txt;
	@ViewInject(id = R.id.address_txt)
	TextView address_txt;
	@ViewInject(id = R.id.address_left_emty_layout)
	LinearLayout address_left_emty_layout;
	@ViewInject(id = R.id.address_left_layout)
	LinearLayout address_left_layout;
	/**
	 * The click value names openAddressView, the method below that takes the tap on this layout.
	 */
	@ViewInject(id = R.id.address_edit_layout, click = "openAddressView")
	LinearLayout address_edit_layout;
	@ViewInject(id = R.id.coupons_layout)
	RelativeLayout coupons_layout;
	@ViewInject(id = R.id.integral_main_layout)
	LinearLayout integral_main_layout;
	/**
	 * Both this layout and payment_method_select_layout open the payment picker; loadPayinfo swaps
	 * the first for the second once a payment is chosen.
	 */
	@ViewInject(id = R.id.payment_method_layout, click = "openPayinfo")
	LinearLayout payment_method_layout;
	@ViewInject(id = R.id.payment_method_select_layout, click = "openPayinfo")
	LinearLayout payment_method_select_layout;
	@ViewInject(id = R.id.play_content_txt)
	TextView play_content_txt;
	@ViewInject(id = R.id.price_totle)
	TextView price_totle;
	@ViewInject(id = R.id.logistics_txt)
	TextView logistics_txt;
	@ViewInject(id = R.id.order_total_amount)
	TextView order_total_amount;
	@ViewInject(id = R.id.order_bottom_total_amount)
	TextView order_bottom_total_amount;
	/**
	 * The click value names sumbitOrder, spelled as the method below is.
	 */
	@ViewInject(id = R.id.submit_order_btn, click = "sumbitOrder")
	Button submit_order_btn;

	/**
	 * Sent as obj_ident with both API calls; empty when the extra is absent.
	 */
	private String objident;
	private boolean fastbuy;
	/**
	 * The last checkout the server answered with; null until the first answer, which sumbitOrder
	 * and showTotals check.
	 */
	private SasaBBCCheckoutObj checkout;
	private AddressObj curraddress;
	private SasaBBCPayInfo currpayinfo;
	/** The delivery method chosen for each slip, by slip id. */
	private final Map<String, SasaBBCShipping> shippings = new LinkedHashMap<String, SasaBBCShipping>();
	/** The delivery method text of each slip, by slip id. */
	private final Map<String, TextView> shippingTxts = new LinkedHashMap<String, TextView>();
	/**
	 * The order ids from order.create, passed on to CheckoutPageActivity and joined for Alipay.
	 */
	private ArrayList<String> orderlists = new ArrayList<String>();
	/**
	 * Set by showTotals to the locally summed total, then replaced by the server's total_amount
	 * after order.create.
	 */
	private String paytotal;
	private final DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_settlement_view);
		Intent intent = getIntent();
		objident = intent.hasExtra("objident") ? intent.getStringExtra("objident") : "";
		// Any tag other than "libuy" sends isfastbuy as "false".
		fastbuy = "libuy".equals(intent.getStringExtra("tag"));
		head_title_txt.setText("结账");
		coupons_layout.setVisibility(View.GONE);
		integral_main_layout.setVisibility(View.GONE);
		// Registering before loading means picker events can arrive from the first moment;
		// onDestroy unregisters, so events stop once the screen is gone.
		EventBus.getDefault().register(this);
		loadCheckout();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Each branch is chosen by the event's tag; events with any other tag are ignored.
	 */
	public void onEventMainThread(Event.DeliveryAddressEvent event) {
		if ("loadAddressDate".equals(event.getTag())) {
			AddressObj addr = event.getAddress();
			// With no address id the current address is dropped, so the next checkout's delivery
			// address is adopted at the check after parsing.
			if (addr == null || TextUtils.isEmpty(addr.getAddr_id())) {
				// An address just written: the checkout answers with it.
				curraddress = null;
			} else {
				loadAddress(addr);
			}
			// The checkout is asked again because its lines and delivery methods depend on the
			// address.
			loadCheckout();
		} else if ("updateShipping".equals(event.getTag())) {
			// The choice is kept by slip id, the same key loadStores and sumbitOrder use, and its
			// text is rewritten in place without rebuilding the blocks.
			shippings.put(event.getSlipId(), event.getShipping());
			TextView txt = shippingTxts.get(event.getSlipId());
			if (txt != null) {
				txt.setText(shippingText(event.getShipping()));
			}
			showTotals();
		} else if ("updatePayinfo".equals(event.getTag())) {
			loadPayinfo(event.getPayinfo());
		}
	}

	/** The checkout of the chosen lines for the current address. */
	private void loadCheckout() {
		showProgressDialog();
		String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
		RequestParams params = new RequestParams();
		params.put("method", "cart.checkout");
		params.put("session", myapp.getSessionId());
		params.put("obj_ident", objident);
		params.put("isfastbuy", fastbuy ? "true" : "false");
		// An empty addr_id is sent while no address is chosen.
		params.put("addr_id", curraddress == null ? "" : curraddress.getAddr_id());
		params.put("picSize", "cs");
		TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissDialog();
				try {
					JSONObject job = new JSONObject(responseString);
					// A null result shows the server's message, or a generic network error text
					// when it has none, and leaves the screen as it was.
					if (job.isNull("result")) {
						makeText(job.optString("message", "网络异常请重新加载"));
						return;
					}
					checkout = GsonUtils.fromJson(job.getJSONObject("result").toString(), SasaBBCCheckoutObj.class);
					// A delivery address from the server is taken only when none is chosen, so a
					// chosen address survives later reloads.
					if (curraddress == null && checkout.getDelivery() != null) {
						loadAddress(checkout.getDelivery());
					}
					loadStores();
					showTotals();
					main_relayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void loadAddress(AddressObj item) {
		if (item == null) {
			address_left_emty_layout.setVisibility(View.VISIBLE);
			address_left_layout.setVisibility(View.GONE);
			return;
		}
		curraddress = item;
		address_left_emty_layout.setVisibility(View.GONE);
		address_left_layout.setVisibility(View.VISIBLE);
		address_name_txt.setText(item.getName());
		address_phone_txt.setText(item.getMobile());
		address_cait_txt.setText(item.getAddr_area());
		address_txt.setText(item.getAddr());
	}

	/** A block per store: its lines, and a delivery method per slip (the default one first). */
	private void loadStores() {
		// Blocks and text views are rebuilt from scratch each time, so shippingTxts must be
		// cleared with them.
		goods_listview.removeAllViews();
		shippingTxts.clear();
		// Built anew so slips missing from this checkout drop out of shippings when it is replaced
		// below.
		Map<String, SasaBBCShipping> chosen = new LinkedHashMap<String, SasaBBCShipping>();
		LayoutInflater inflater = LayoutInflater.from(this);
		List<SasaBBCOrderItems> stores = checkout.getOrder_items();
		for (int s = 0; stores != null && s < stores.size(); s++) {
			SasaBBCOrderItems store = stores.get(s);
			View storeView = inflater.inflate(R.layout.bbc_settlement_store_item, null);
			((TextView) storeView.findViewById(R.id.store_name_txt)).setText(store.getStore_name());
			((TextView) storeView.findViewById(R.id.store_total_txt)).setText("小计 ￥"
					+ store.getStore_slip_subtotal());
			LinearLayout goodsLayout = (LinearLayout) storeView.findViewById(R.id.store_goods_layout);
			List<SasaBBCSlips> slips = store.getSlips();
			for (int i = 0; slips != null && i < slips.size(); i++) {
				final SasaBBCSlips slip = slips.get(i);
				for (SasaBBCSlipsItem slipItem : slip.getItems()) {
					for (SasaCartBBCProduct product : slipItem.getProduct()) {
						goodsLayout.addView(goodsView(inflater, product));
					}
				}
				SasaBBCShipping shipping = shippings.get(slip.getSlip_id());
				// An earlier choice is kept only while the slip still offers a method with the
				// same dt_id; otherwise defaultShipping picks again, which may be null.
				if (shipping == null || !contains(slip.getShipping(), shipping)) {
					shipping = defaultShipping(slip.getShipping());
				}
				chosen.put(slip.getSlip_id(), shipping);
				View shippingView = inflater.inflate(R.layout.bbc_settlement_shipping_item, null);
				TextView shippingTxt = (TextView) shippingView.findViewById(R.id.shipping_txt);
				shippingTxt.setText(shippingText(shipping));
				shippingTxts.put(slip.getSlip_id(), shippingTxt);
				shippingView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openShipping(slip);
					}
				});
				goodsLayout.addView(shippingView);
			}
			goods_listview.addView(storeView);
		}
		// Replacing the map after the loop keeps lookups into the old choices valid while the
		// blocks are built.
		shippings.clear();
		shippings.putAll(chosen);
		// The first payment method is preselected only when none is chosen yet, so a chosen one
		// survives reloads.
		if (currpayinfo == null && checkout.getPay_info() != null && !checkout.getPay_info().isEmpty()) {
			loadPayinfo(checkout.getPay_info().get(0));
		}
	}

	private View goodsView(LayoutInflater inflater, SasaCartBBCProduct product) {
		View view = inflater.inflate(R.layout.sasa_settlement_goods_item, null);
		view.findViewById(R.id.combination_rlayout).setVisibility(View.GONE);
		view.findViewById(R.id.sales_layout_arrow).setVisibility(View.GONE);
		view.findViewById(R.id.sales_layout_up_arrow).setVisibility(View.GONE);
		view.findViewById(R.id.text_lable).setVisibility(View.GONE);
		view.findViewById(R.id.integral_txt).setVisibility(View.GONE);
		view.findViewById(R.id.line2).setVisibility(View.GONE);
		// The image URL is the image address base followed by the product's image path.
		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + product.getImage(),
				(ImageView) view.findViewById(R.id.goods_img), options);
		String name = product.getName();
		// A spec is appended in brackets, e.g. name "Lipstick" with spec "Red" shows
		// "Lipstick(Red)".
		if (!TextUtils.isEmpty(product.getSpec_info())) {
			name += "(" + product.getSpec_info() + ")";
		}
		((TextView) view.findViewById(R.id.product_name_txt)).setText(name);
		((TextView) view.findViewById(R.id.price_txt)).setText("￥" + product.getSubtotal());
		((TextView) view.findViewById(R.id.number_txt)).setText("x" + product.getQuantity());
		return view;
	}

	/**
	 * Matches by the text of dt_id; a null list holds nothing.
	 */
	private static boolean contains(List<SasaBBCShipping> list, SasaBBCShipping shipping) {
		if (list == null) {
			return false;
		}
		for (SasaBBCShipping s : list) {
			if (String.valueOf(s.getDt_id()).equals(shipping.getDt_id())) {
				return true;
			}
		}
		return false;
	}

	/** The slip's default delivery method, else its first; null when it has none. */
	private static SasaBBCShipping defaultShipping(List<SasaBBCShipping> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		for (SasaBBCShipping s : list) {
			// Only the exact string "true" marks the default.
			if ("true".equals(s.getDefault_type())) {
				return s;
			}
		}
		return list.get(0);
	}

	private String shippingText(SasaBBCShipping shipping) {
		// A slip with no delivery method shows the no-delivery text and adds no fee.
		return shipping == null ? "无需配送" : shipping.getDt_name() + " ￥" + shipping.getMoney();
	}

	/**
	 * Null or unparsable text counts as 0, e.g. "12.5" gives 12.5 and "" gives 0, so one bad price
	 * cannot stop the totals.
	 */
	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Goods, the chosen delivery methods' fees and the sum of both. */
	private void showTotals() {
		// Nothing is shown before the first checkout has arrived.
		if (checkout == null || checkout.getOrder_detail() == null) {
			return;
		}
		double goods = toDouble(checkout.getOrder_detail().getCost_item());
		double freight = 0;
		// Example: cost_item "100" with fees "10" and "5.5" gives goods 100.00, freight 15.50 and
		// a total of 115.50; null choices add nothing.
		for (SasaBBCShipping s : shippings.values()) {
			if (s != null) {
				freight += toDouble(s.getMoney());
			}
		}
		price_totle.setText("￥" + df.format(goods));
		logistics_txt.setText("￥" + df.format(freight));
		// Kept as the formatted text, which is what the order pages and Alipay are given.
		paytotal = df.format(goods + freight);
		order_total_amount.setText("￥" + paytotal);
		order_bottom_total_amount.setText("￥" + paytotal);
	}

	/**
	 * The payment must not be null, since its name is read at once.
	 */
	private void loadPayinfo(SasaBBCPayInfo payinfo) {
		currpayinfo = payinfo;
		payment_method_layout.setVisibility(View.GONE);
		payment_method_select_layout.setVisibility(View.VISIBLE);
		play_content_txt.setText(payinfo.getPayment_name());
	}

	/** Chooses the address among the member's addresses. */
	public void openAddressView(View v) {
		Intent intent = new Intent(this, DeliveryAddressListActivity.class);
		// An empty list is passed, with the current address id and the "settlement" tag.
		intent.putExtra("addrlist", (Serializable) new ArrayList<AddressObj>());
		intent.putExtra("currtapkid", curraddress == null ? "" : curraddress.getAddr_id());
		intent.putExtra("tag", "settlement");
		startActivity(intent);
	}

	private void openShipping(SasaBBCSlips slip) {
		// A slip with no delivery methods opens no picker.
		if (slip.getShipping() == null || slip.getShipping().isEmpty()) {
			return;
		}
		Intent intent = new Intent(this, BBCCheckoutShippingWheelDialog.class);
		// Copied into an ArrayList so the list can travel as a Serializable extra; the slip id
		// goes along so the "updateShipping" reply can be keyed to this slip.
		intent.putExtra("shippinglist", new ArrayList<SasaBBCShipping>(slip.getShipping()));
		intent.putExtra("slipid", slip.getSlip_id());
		startActivity(intent);
	}

	public void openPayinfo(View v) {
		if (checkout == null || checkout.getPay_info() == null || checkout.getPay_info().isEmpty()) {
			return;
		}
		Intent intent = new Intent(this, BBCCheckoutPayinfoWheelDialog.class);
		// Copied into an ArrayList for the same reason as the delivery list.
		intent.putExtra("payinfolist", new ArrayList<SasaBBCPayInfo>(checkout.getPay_info()));
		startActivity(intent);
	}

	/** Makes the orders; then pays them when the payment is Alipay. */
	public void sumbitOrder(View v) {
		// The checks run in this order, so a missing address is reported before a missing payment.
		if (checkout == null) {
			return;
		}
		if (curraddress == null) {
			makeText("请选择收货地址");
			return;
		}
		if (currpayinfo == null) {
			makeText("请选择支付方式");
			return;
		}
		try {
			JSONObject shipping = new JSONObject();
			// Maps each slip id to its chosen dt_id, with "" for slips without one, e.g.
			// {"s1":"3","s2":""}.
			for (Map.Entry<String, SasaBBCShipping> e : shippings.entrySet()) {
				shipping.put(e.getKey(), e.getValue() == null ? "" : e.getValue().getDt_id());
			}
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "order.create");
			params.put("session", myapp.getSessionId());
			params.put("obj_ident", objident);
			params.put("isfastbuy", fastbuy ? "true" : "false");
			params.put("addr_id", curraddress.getAddr_id());
			params.put("payment_id", currpayinfo.getPayment_id());
			params.put("shipping", shipping.toString());
			// The checkout's md5_cart_info is sent back with the order.
			params.put("md5_cart_info", checkout.getMd5_cart_info());
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					dismissDialog();
					// A failed request still opens the orders page, tagged "timeout", with
					// whatever orderlists holds.
					openCheckoutPage("timeout");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					dismissDialog();
					try {
						JSONObject job = new JSONObject(responseString);
						// An unsuccessful answer shows the server's msg and leaves the user on
						// this screen to try again.
						if (!job.getBoolean("success")) {
							makeText(job.getString("msg"));
							return;
						}
						JSONObject result = job.getJSONObject("result");
						JSONArray ids = result.getJSONArray("order_ids");
						orderlists = new ArrayList<String>();
						for (int i = 0; i < ids.length(); i++) {
							orderlists.add(ids.getString(i));
						}
						// From here the server's total, not the local sum, is shown and charged.
						paytotal = result.getString("total_amount");
						Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
						event.setTag("refreshShoppingCart");
						// The cart screens are told to refresh, since ordered lines have left the
						// cart.
						EventBus.getDefault().post(event);
						// Only the payment id "alipay" starts a payment, with the order ids joined
						// by commas, e.g. "101,102"; any other payment goes straight to the orders
						// page tagged "error".
						if ("alipay".equals(currpayinfo.getPayment_id())) {
							new AlipayClass(myapp, SaSaBBCSettlementActivity.this, SaSaBBCSettlementActivity.this)
									.alipay("SASA商品订单", "谢谢您的购买，本次订单总金额" + paytotal + "￥", paytotal,
											TextUtils.join(",", orderlists));
						} else {
							openCheckoutPage("error");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void alipayResult(String resultStatus) {
		// Only "9000" leads to the page tagged "success"; "8000" and every other status show their
		// own text and lead to the page tagged "error".
		if (TextUtils.equals(resultStatus, "9000")) {
			makeText("支付成功");
			openCheckoutPage("success");
		} else if (TextUtils.equals(resultStatus, "8000")) {
			makeText("支付结果确认中");
			openCheckoutPage("error");
		} else {
			makeText("支付失败");
			openCheckoutPage("error");
		}
	}

	private void openCheckoutPage(String tag) {
		Intent intent = new Intent(this, CheckoutPageActivity.class);
		intent.putExtra("orderlists", orderlists);
		intent.putExtra("tag", tag);
		intent.putExtra("totleprice", paytotal);
		startActivity(intent);
		// Finishing means Back does not return to a checkout whose orders already exist.
		finish();
	}

	private void dismissDialog() {
		// Guards the case where the progress dialog was never created.
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
	}
}
