package com.cynonia.mobileapp.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.shopingcart.PaymentMethodActivity;
import com.cynonia.mobileapp.user.PublishAdditionEvaluateActivity;
import com.cynonia.mobileapp.user.PublishEvaluationActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.SettlementAdapter;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.OrderBuffer;
import com.cynonia.mobileapp.util.dataobject.OrderObject;
import com.cynonia.mobileapp.util.dataobject.OrderProduct;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.dataobject.TrackObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.exitactivity.Exit;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;
import com.cynonia.mobileapp.util.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order's detail: number, state, times, consignee, goods and amounts, with the steps the
 * order's state allows: pay or cancel an unpaid order, evaluate or add to the evaluation of a finished one,
 * apply for after-sales and follow the shipping of a paid one.
 * <p>
 * It takes the order as the "item" extra (an OrderObject from the order list, or a SasaOrderObj),
 * or only its number as the "orderno" extra, and then finds the order in the member's order
 * list (member.order.getlist). It reloads the order when an evaluation or a payment changes it.
 * Cancelling asks first (Exit, tag "cancelOrder"); once member.order.cancel has closed the order,
 * the order lists reload ("cancelOrderSucc") and so does this screen.
 */
public class MyOrderUnpaidDetailedActivity extends SurveyFinalActivity {

	/** Orders asked for per page while looking an order up by its number. */
	private static final int PAGE_LIMIT = 20;

	@ViewInject(id = R.id.head_title_txt) TextView head_title_txt;
	@ViewInject(id = R.id.order_no_txt) TextView order_no_txt;
	@ViewInject(id = R.id.order_start_txt) TextView order_start_txt;
	@ViewInject(id = R.id.order_time_txt) TextView order_time_txt;
	@ViewInject(id = R.id.order_paid_time_layout) LinearLayout order_paid_time_layout;
	@ViewInject(id = R.id.order_paid_time_txt) TextView order_paid_time_txt;
	@ViewInject(id = R.id.myorderunpaid_expressnolay) LinearLayout express_no_lay;
	@ViewInject(id = R.id.myorderunpaid_expressnoline) View express_no_line;
	@ViewInject(id = R.id.express_no_txt) TextView express_no_txt;
	@ViewInject(id = R.id.address_name_phone_txt) TextView address_name_phone_txt;
	@ViewInject(id = R.id.address_are_txt) TextView address_are_txt;
	@ViewInject(id = R.id.address_str_txt) TextView address_str_txt;
	@ViewInject(id = R.id.goods_listview) NoScrollListView goods_listview;
	@ViewInject(id = R.id.goods_totle_price) TextView goods_totle_price;
	@ViewInject(id = R.id.freight_txt) TextView freight_txt;
	@ViewInject(id = R.id.discount_txt) TextView discount_txt;
	@ViewInject(id = R.id.integral_txt) TextView integral_txt;
	@ViewInject(id = R.id.integral_price_txt) TextView integral_price_txt;
	@ViewInject(id = R.id.total_payable_txt) TextView total_payable_txt;
	@ViewInject(id = R.id.btn_layout) LinearLayout btn_layout;
	@ViewInject(id = R.id.btn_layout2) LinearLayout btn_layout2;
	@ViewInject(id = R.id.pay_btn, click = "openPayView") TextView pay_btn;
	@ViewInject(id = R.id.track_btn, click = "openTrackView") TextView track_btn;
	@ViewInject(id = R.id.cancel_btn, click = "openCancelView") TextView cancel_btn;
	@ViewInject(id = R.id.application_btn, click = "openApplicationView") TextView application_btn;
	@ViewInject(id = R.id.evaluation_btn, click = "openEvaluationView") TextView evaluation_btn;

	private OrderObject order;
	private String orderno;
	/** Set while this screen's cancel question is open, so only its answer cancels this order. */
	private boolean cancelAsked;
	private final DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_unpaid_detailed_view);
		EventBus.getDefault().register(this);
		head_title_txt.setText("订单详情");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "订单详细");
		Intent intent = getIntent();
		Serializable item = intent.getSerializableExtra("item");
		if (item instanceof OrderObject) {
			order = (OrderObject) item;
			orderno = order.getOrder_id();
			showOrder();
		} else if (item instanceof SasaOrderObj) {
			orderno = ((SasaOrderObj) item).getOrderNo();
			showSasaOrder((SasaOrderObj) item);
		} else if (intent.hasExtra("orderno")) {
			orderno = intent.getStringExtra("orderno");
			order_no_txt.setText(orderno);
			loadOrder(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** An evaluation or a payment changed an order: show this one as the server now has it. */
	public void onEventMainThread(Event.OrderEvent event) {
		String tag = event.getTag();
		if (("refreshOrderDetail".equals(tag) || "orderPaymentSuccess".equals(tag)) && !TextUtils.isEmpty(orderno)) {
			loadOrder(1);
		} else if ("cancelOrder".equals(tag) && cancelAsked) {
			cancelAsked = false;
			cancelOrder();
		}
	}

	/** Closes the unpaid order on the server (member.order.cancel). */
	private void cancelOrder() {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.order.cancel");
			params.put("session", myapp.getSessionId());
			params.put("order_id", orderno);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					try {
						JSONObject job = new JSONObject(responseString);
						makeText(job.optString("msg"));
						if (job.optBoolean("success")) {
							Event.OrderEvent done = new Event.OrderEvent();
							done.setTag("cancelOrderSucc");
							EventBus.getDefault().post(done);
							loadOrder(1);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks the order up in the member's order list, page by page, and shows it once found. An
	 * order the list doesn't hold leaves the screen as it is and says so.
	 */
	private void loadOrder(final int page) {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.order.getlist");
			params.put("session", myapp.getSessionId());
			params.put("pagelimit", PAGE_LIMIT);
			params.put("nPage", page);
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					try {
						JSONObject job = new JSONObject(responseString);
						if (!job.optBoolean("success")) {
							makeText(job.optString("msg"));
							return;
						}
						JSONObject result = job.getJSONObject("result");
						JSONArray data = result.optJSONArray("data");
						for (int i = 0; data != null && i < data.length(); i++) {
							OrderObject o = GsonUtils.fromJson(data.getJSONObject(i).toString(), OrderObject.class);
							if (o != null && orderno.equals(o.getOrder_id())) {
								order = o;
								showOrder();
								return;
							}
						}
						int total = 0;
						if (result.has("pager")) {
							total = Integer.parseInt(result.getJSONObject("pager").getString("total"));
						}
						if (page < total) {
							loadOrder(page + 1);
						} else {
							makeText("没有找到该订单");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Fills the screen from the order and shows the steps its state allows. */
	private void showOrder() {
		try {
			order_no_txt.setText(order.getOrder_id());
			order_start_txt.setText(statusText(order));
			order_time_txt.setText(formatTime(order.getCreatetime()));
			if (!TextUtils.isEmpty(order.getPayed_time())) {
				order_paid_time_layout.setVisibility(View.VISIBLE);
				order_paid_time_txt.setText(formatTime(order.getPayed_time()));
			} else {
				order_paid_time_layout.setVisibility(View.GONE);
			}
			AddressObj address = order.getConsignee();
			if (address != null) {
				address_name_phone_txt.setText(address.getName() + " " + address.getMobile());
				address_are_txt.setText(address.getAddr_area());
				address_str_txt.setText(address.getAddr());
			}
			// The latest step the order has reached, shown as its shipping state.
			TrackObj latest = null;
			if (order.getTracklist() != null) {
				for (TrackObj step : order.getTracklist()) {
					if ("true".equals(step.getIsSelect())) {
						latest = step;
					}
				}
			}
			express_no_lay.setVisibility(latest != null ? View.VISIBLE : View.GONE);
			express_no_line.setVisibility(latest != null ? View.VISIBLE : View.GONE);
			if (latest != null) {
				express_no_txt.setText(latest.getTrackTitle() + " " + latest.getTrackContent());
			}
			final List<CartDetailed> goods = goodsOf(order, true);
			goods_listview.setAdapter(new SettlementAdapter(getApplication(), goods, myapp, R.layout.sasa_settlement_goods_item));
			goods_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ProductInfo pr = new ProductInfo();
					pr.setId(goods.get(position).getProductId());
					pr.setGoodsid(goods.get(position).getPid());
					Intent intent = new Intent(MyOrderUnpaidDetailedActivity.this, ProductDetailedActivity.class);
					intent.putExtra("product", pr);
					startActivity(intent);
				}
			});
			goods_totle_price.setText("￥" + money(order.getCost_item()));
			freight_txt.setText("￥" + money(order.getCost_freight()));
			discount_txt.setText("-￥" + money(order.getPmt_order()));
			integral_txt.setText(order.getScore_u());
			integral_price_txt.setText("￥" + money(order.getDiscount_money()));
			total_payable_txt.setText("￥" + money(order.getTotal_amount()));

			boolean unpaid = isUnpaid(order);
			boolean dead = "dead".equals(order.getStatus());
			boolean tracked = !unpaid && order.getTracklist() != null && order.getTracklist().size() > 0;
			pay_btn.setVisibility(unpaid ? View.VISIBLE : View.GONE);
			cancel_btn.setVisibility(unpaid ? View.VISIBLE : View.GONE);
			track_btn.setVisibility(tracked ? View.VISIBLE : View.GONE);
			btn_layout.setVisibility(unpaid || tracked ? View.VISIBLE : View.GONE);
			application_btn.setVisibility(unpaid || dead ? View.GONE : View.VISIBLE);
			String orderStatus = order.getOrder_status();
			if ("finish".equals(order.getStatus()) && "comment".equals(orderStatus)) {
				evaluation_btn.setText("评价");
				evaluation_btn.setVisibility(View.VISIBLE);
			} else if ("finish".equals(order.getStatus()) && "addition".equals(orderStatus)) {
				evaluation_btn.setText("追加评论");
				evaluation_btn.setVisibility(View.VISIBLE);
			} else {
				evaluation_btn.setVisibility(View.GONE);
			}
			btn_layout2.setVisibility(application_btn.getVisibility() == View.VISIBLE
					|| evaluation_btn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** An order handed on in the older form: shown as it is, without steps. */
	private void showSasaOrder(SasaOrderObj item) {
		try {
			order_no_txt.setText(item.getOrderNo());
			order_start_txt.setText(item.getOrderStartStr());
			order_time_txt.setText(item.getOrderDate());
			order_paid_time_layout.setVisibility(TextUtils.isEmpty(item.getPaymentTime()) ? View.GONE : View.VISIBLE);
			order_paid_time_txt.setText(item.getPaymentTime());
			if (item.getAddress() != null) {
				address_name_phone_txt.setText(item.getAddress().getName() + " " + item.getAddress().getMobile());
				address_are_txt.setText(item.getAddress().getAddr_area());
				address_str_txt.setText(item.getAddress().getAddr());
			}
			express_no_lay.setVisibility(View.GONE);
			express_no_line.setVisibility(View.GONE);
			if (item.getGoodslist() != null) {
				goods_listview.setAdapter(new SettlementAdapter(getApplication(), item.getGoodslist(), myapp, R.layout.sasa_settlement_goods_item));
			}
			goods_totle_price.setText("￥" + item.getGoodsTotlePrice());
			freight_txt.setText("￥" + item.getFreightPrice());
			discount_txt.setText("-￥" + item.getDiscountStr());
			integral_txt.setText(item.getIntegralStr());
			integral_price_txt.setText("￥" + item.getIntegralPriceStr());
			total_payable_txt.setText("￥" + item.getTotlePrice());
			btn_layout.setVisibility(View.GONE);
			btn_layout2.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Pays the order: the payment screen takes its number and amount. */
	public void openPayView(View v) {
		Intent intent = new Intent(this, PaymentMethodActivity.class);
		intent.putExtra("orderno", order.getOrder_id());
		intent.putExtra("ordertotle", money(order.getTotal_amount()));
		intent.putExtra("playtype", "alipay");
		startActivity(intent);
	}

	/** Asks whether to cancel the unpaid order; its answer comes back as OrderEvent "cancelOrder". */
	public void openCancelView(View v) {
		cancelAsked = true;
		Intent intent = new Intent(this, Exit.class);
		intent.putExtra("tag", "cancelOrder");
		startActivity(intent);
	}

	/** The shipping steps, on the paid-order screen's tracking page. */
	public void openTrackView(View v) {
		SasaOrderObj item = toSasaOrder(order);
		Intent intent = new Intent(this, MyOrderPaidDetailedActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("ordertype", item.getOrderType());
		intent.putExtra("buttontype", "track");
		intent.putExtra("tag", "old");
		startActivity(intent);
	}

	/** Applies for after-sales service on the order's goods. */
	public void openApplicationView(View v) {
		Intent intent = new Intent(this, OrderApplicationForSaleActivity.class);
		intent.putExtra("item", toSasaOrder(order));
		startActivity(intent);
	}

	/** Evaluates a finished order, or adds to its evaluation once it has one. */
	public void openEvaluationView(View v) {
		Intent intent;
		if ("addition".equals(order.getOrder_status())) {
			intent = new Intent(this, PublishAdditionEvaluateActivity.class);
		} else {
			intent = new Intent(this, PublishEvaluationActivity.class);
		}
		intent.putExtra("order_id", order.getOrder_id());
		startActivity(intent);
	}

	private static boolean isUnpaid(OrderObject o) {
		return "active".equals(o.getStatus()) && "0".equals(o.getPay_status());
	}

	/** The order's state in words, read as the order list reads it. */
	static String statusText(OrderObject o) {
		String orderStatus = o.getOrder_status();
		if ("active".equals(o.getStatus())) {
			if ("0".equals(o.getPay_status())) {
				return "待付款";
			} else if ("ship".equals(orderStatus)) {
				return "待发货";
			} else if ("shipped".equals(orderStatus)) {
				return "待收货";
			} else if ("some_shipped".equals(orderStatus)) {
				return "部分发货";
			} else if ("refund".equals(orderStatus)) {
				return "退款退货中";
			}
			return "已付款";
		} else if ("finish".equals(o.getStatus())) {
			if ("5".equals(o.getPay_status()) && "refund_finish".equals(orderStatus)) {
				return "退款完成";
			} else if ("comment".equals(orderStatus)) {
				return "待评论";
			} else if ("addition".equals(orderStatus)) {
				return "追加评论";
			}
			return "交易完成";
		}
		return "已取消";
	}

	/**
	 * The order in the form the paid-order, tracking and after-sales screens take. Its type is
	 * "0" while unpaid, "3" once finished and "2" in between; goods pictures are paths under the
	 * picture address, as those screens' lists expect.
	 */
	private SasaOrderObj toSasaOrder(OrderObject o) {
		SasaOrderObj item = new SasaOrderObj();
		item.setOrderNo(o.getOrder_id());
		item.setOrderDate(formatTime(o.getCreatetime()));
		item.setPaymentTime(formatTime(o.getPayed_time()));
		String type = isUnpaid(o) ? "0" : "finish".equals(o.getStatus()) ? "3" : "2";
		item.setOrderType(type);
		item.setOrderStart(type);
		item.setOrderStartStr(statusText(o));
		item.setAddress(o.getConsignee() != null ? o.getConsignee() : new AddressObj());
		item.setGoodslist(goodsOf(o, false));
		item.setGoodsTotlePrice(money(o.getCost_item()));
		item.setFreightPrice(money(o.getCost_freight()));
		item.setDiscountStr(money(o.getPmt_order()));
		item.setIntegralStr(o.getScore_u());
		item.setIntegralPriceStr(money(o.getDiscount_money()));
		item.setTotlePrice(money(o.getTotal_amount()));
		item.setTracklist(o.getTracklist());
		return item;
	}

	/** The order's lines as goods rows; fullUrl gives whole picture addresses, else their paths. */
	private List<CartDetailed> goodsOf(OrderObject o, boolean fullUrl) {
		List<CartDetailed> list = new ArrayList<CartDetailed>();
		if (o.getOrder_objects() == null) {
			return list;
		}
		for (OrderBuffer buffer : o.getOrder_objects()) {
			if (buffer.getOrder_items() == null) {
				continue;
			}
			for (OrderProduct line : buffer.getOrder_items()) {
				OrderProduct.Products p = line.getProducts();
				CartDetailed goods = new CartDetailed();
				goods.setPname(p != null ? p.getName() : "");
				goods.setSpec(p != null ? p.getSpec_info() : "");
				goods.setPid(p != null ? p.getGoods_id() : "");
				goods.setProductId(p != null ? p.getProduct_id() : "");
				String img = p != null && p.getImage_default_id() != null ? p.getImage_default_id() : "";
				String base = myapp.getImageAddress();
				if (!fullUrl && img.startsWith(base)) {
					img = img.substring(base.length());
				}
				goods.setImgurl(img);
				goods.setPrice(line.getPrice());
				goods.setNum(line.getQuantity());
				goods.setStore_id(o.getStore_id());
				goods.setStore_name(o.getStore_name());
				list.add(goods);
			}
		}
		return list;
	}

	private String money(String value) {
		try {
			return df.format(Double.valueOf(value));
		} catch (Exception ex) {
			return df.format(0);
		}
	}

	/** Unix seconds as the order screens show times, e.g. 2015年07月22日 15:20; empty for none. */
	private static String formatTime(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return "";
		}
		try {
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException ex) {
			return seconds;
		}
	}
}
