package com.cynonia.mobileapp.shopingcart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.setting.LocalHtmlWebView;
import com.cynonia.mobileapp.setting.SaSaContactUsActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.OrderCoupon;
import com.cynonia.mobileapp.util.dataobject.OrderDetail;
import com.cynonia.mobileapp.util.dataobject.OrderShipping;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.SaSaCartObj;
import com.cynonia.mobileapp.util.dataobject.SasaCartGoods;
import com.cynonia.mobileapp.util.dataobject.SasaCartProduct;
import com.cynonia.mobileapp.util.dataobject.SasaOrderDetail;
import com.cynonia.mobileapp.util.dataobject.ShoppingCart;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.play.AlipayClass;
import com.cynonia.mobileapp.util.play.AlipayResultInterface;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaSaSettlementActivity extends SurveyFinalActivity implements AlipayResultInterface {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(id = R.id.goods_listview)
	LinearLayout goods_listview;

	// 采购成本
	@ViewInject(id = R.id.price_totle)
	TextView price_totle;
	
	// 消费积分
	@ViewInject(id = R.id.xiaofei_integer)
	TextView xiaofei_integer;
	// 优惠金额
	@ViewInject(id = R.id.youhui_price)
	TextView youhui_price;
	/**
	 * Both totals always show the same value and are set together, first from the checkout
	 * response and then from each updateEcSaPrice answer.
	 */
	@ViewInject(id = R.id.order_total_amount)
	TextView order_total_amount;
	@ViewInject(id = R.id.order_bottom_total_amount)
	TextView order_bottom_total_amount;
	
	
	/**
	 * In the coupon row, coupons_txt_right is the empty prompt, while coupons_content and
	 * coupons_del_right appear once a coupon is applied; initData, loadCouponsView and delCoupons
	 * toggle these three views together.
	 */
	@ViewInject(id = R.id.coupons_txt_right)
	TextView coupons_txt_right;
	@ViewInject(id = R.id.coupons_content)
	TextView coupons_content;
	@ViewInject(id = R.id.coupons_del_right, click="delCoupons")
	TextView coupons_del_right;
	@ViewInject(id = R.id.coupons_layout, click="openUseCoupons")
	RelativeLayout coupons_layout;
	
	
	@ViewInject(id = R.id.main_relayout)
	RelativeLayout main_relayout;
	
	@ViewInject(id = R.id.address_name_txt)
	TextView address_name_txt;
	@ViewInject(id = R.id.address_phone_txt)
	TextView address_phone_txt;
	@ViewInject(id = R.id.address_cait_txt)
	TextView address_cait_txt;
	@ViewInject(id = R.id.address_txt)
	TextView address_txt;
	
	/**
	 * The code toggles these two as a pair. loadAddressDate shows the filled address block, while
	 * hidAddress and the empty-list branch of loadDefaultAddressData show the empty prompt.
	 */
	@ViewInject(id = R.id.address_left_emty_layout)
	LinearLayout address_left_emty_layout;
	@ViewInject(id = R.id.address_left_layout)
	LinearLayout address_left_layout;
	
	@ViewInject(id = R.id.address_edit_layout, click="openAddressView")
	LinearLayout address_edit_layout;
	
	/**
	 * This is the payment section. updateEcSaPrice hides it when the server total is zero, and
	 * sumbitOrder reads its visibility to decide whether a payment method is required.
	 */
	@ViewInject(id = R.id.play_main_layout)
	LinearLayout play_main_layout;
	
	@ViewInject(id = R.id.integral_txt_right)
	TextView integral_txt_right;
	@ViewInject(id = R.id.integral_value_layout)
	LinearLayout integral_value_layout;
	@ViewInject(id = R.id.integral_price_txt)
	TextView integral_price_txt;
	@ViewInject(id = R.id.integral_del_right,  click="delIntegral")
	TextView integral_del_right;
	/**
	 * Its text is the number of points in use, or empty when none are used. updateEcSaPrice and
	 * sumbitOrder send it as dis_point, and openIntegralView passes it on as useIntegral.
	 */
	@ViewInject(id = R.id.integral_txt)
	TextView integral_txt;
	@ViewInject(id = R.id.integral_main_layout)
	LinearLayout integral_main_layout;
	@ViewInject(id = R.id.integral_rlayout,  click="openIntegralView")
	RelativeLayout integral_rlayout;
	@ViewInject(id = R.id.logistics_txt)
	TextView logistics_txt;
	
	@ViewInject(id = R.id.play_content_txt)
	TextView play_content_txt;
	/**
	 * updateEcSaPrice shows this view only for card payments, with the final amount labelled in
	 * USD; the two wallet branches of loadSelectPlayModth hide it again.
	 */
	@ViewInject(id = R.id.transformation_txt)
	TextView transformation_txt;
	
	@ViewInject(id = R.id.validity_period_txt)
	TextView validity_period_txt;
	@ViewInject(id = R.id.discount_content_txt)
	TextView discount_content_txt;
	@ViewInject(id = R.id.submit_order_btn,  click="sumbitOrder")
	Button submit_order_btn;
	
	@ViewInject(id = R.id.payment_method_layout,  click="openPaymentMethod")
	LinearLayout payment_method_layout;
	@ViewInject(id = R.id.payment_method_select_layout,  click="openPaymentMethod")
	LinearLayout payment_method_select_layout;
	
	// 条款说明
	@ViewInject(id = R.id.tiaokuan_lable)
	TextView tiaokuan_lable;
	
	private String objident;
	
	/**
	 * Flat list of rows in display order, built by initData. loadItemView renders it, and the
	 * checkout result page receives it as the cartlist extra.
	 */
	private List<CartDetailed> cartlist = new ArrayList<>();
	private List<AddressObj> addrlist = new ArrayList<>();
	
	private String currtapkid;	
	/**
	 * Holds the first shipping option from the checkout response as JSON text; updateEcSaPrice
	 * sends it unchanged as shipping.
	 */
	private String defShippJsonStr; //默认配送方式
	/**
	 * JSON text of the chosen payment (pay_app_id, payment_name, currency), built in
	 * loadSelectPlayModth and sent as payment by updateEcSaPrice. It stays null until a method is
	 * chosen.
	 */
	private String currpayment;  // 区分是内地还是国际
	/**
	 * Payment id such as VISA or alipayin. sumbitOrder refuses to submit an order that needs
	 * payment while this is null or empty.
	 */
	private String currpay_app_id; // 区分是内地还是国际
	/**
	 * Switched to USD by the five card branches of loadSelectPlayModth and back to CNY by the two
	 * wallet branches.
	 */
	private String currency = "CNY";  // 区分是内地还是国际
	
	/**
	 * Set true only by loadAddressDate; sumbitOrder checks it before anything else.
	 */
	private boolean selectAddress = false;
	
	/**
	 * Per-kind product lists filled by initData from the result object. Each list is cleared
	 * before a fresh parse so that a reload does not duplicate rows.
	 */
	private List<SasaCartProduct> grouplist = new ArrayList<>();
	private List<SasaCartProduct> goodslist = new ArrayList<>();
	private List<SasaCartProduct> giftlist = new ArrayList<>();
	private List<SasaCartProduct> integerllist = new ArrayList<>();
	private List<SasaCartProduct> seckilllist = new ArrayList<>();
	private List<OrderCoupon> couponlist = new ArrayList<>();
	/**
	 * Holds the whole checkout result. Its order_detail, md5_cart_info and point_dis are read
	 * later, so openUseCoupons, openIntegralView and sumbitOrder expect it to be loaded first.
	 */
	private SaSaCartObj cartinfo;
	/**
	 * Final amount formatted with one decimal, so 128 becomes 128.0; it is passed to the points
	 * screen.
	 */
	private String totalamount;
	
	private String orderTitle;
	private String orderDesc;
	private String orderno;
	

	private String totle;
	private OrderShipping dufordership;
	/**
	 * Maps each obj_ident to that item's sale promotions, read from result.promotion.goods.
	 */
	private JSONObject cartgoods;  // 商品的销售促销
	private String addressName;
	private String addressphone;
	
	private String addressstr;
	
	/**
	 * Identifier of the applied coupon, which delCoupons sends to the server. A selection made
	 * through an event stores it as coupon_ followed by the coupon number, while initData takes it
	 * from the coupon objects already in the cart.
	 */
	private String couponsobj_ident;
	
	/**
	 * Product string that loadItemView builds row by row. It is reported with the order number
	 * when an order is paid or needs no payment.
	 */
	private StringBuffer omnitureOrderStr = new StringBuffer();
	
	
	/**
	 * Type key of the chosen payment method. initView restores it from shared preferences, and it
	 * is saved again when an order is submitted for payment.
	 */
	private String playtype;  // 支付方式
	
	
	/**
	 * Address used for pricing and delivery; updateEcSaPrice does nothing while it is null.
	 */
	private AddressObj curraddress;
	
	private String discountText; //　立减金额
	
	private String discountPrice;  // 减多少钱
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.sasa_settlement_view);
		
		Intent intent = getIntent();
		if (intent.hasExtra("objident"))
		{
			objident = intent.getStringExtra("objident");
		}
		
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events only
		// while this screen exists.
		EventBus.getDefault().register(this);
		
		head_title_txt.setText("结账");
		
		// Reports the page view, keyed by the member id.
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "结账");

		// The clickable spans in getClickableSpan use fixed character offsets into this exact
		// text, so any change to its wording means recomputing them.
		String str = "我已接受莎莎网的使用条款。\n"
				+ "香港直送，运送时间一般为7-14个工作天。\n"
				+ "送货安排可参阅配送说明或联络我们。\n"
				+ "兑换价格跟随当天的汇率兑换，请供参考。\n"
				+ "收费以信用卡发卡行账单为准。";
		

		tiaokuan_lable.setText(getClickableSpan(str));
		// LinkMovementMethod is what passes taps on the text to each ClickableSpan's onClick;
		// without it the spans would only be styled.
		tiaokuan_lable.setMovementMethod(LinkMovementMethod.getInstance()) ;
		
		
		// Starts the first cart load, which in turn loads the address and the prices.
		initView();
		
	}
	
	private SpannableString getClickableSpan(String str){
	        // Each span covers the half-open range from start to end of the terms text, counting
	        // each newline as one character. So 8 to 12 is 使用条款 on the first line, 43 to 47 is
	        // 配送说明 on the third line, and 48 to 52 is 联络我们 right after it.
	        SpannableString spanableInfo = new SpannableString(str);
	 
	        //设置下划线文字
	        spanableInfo.setSpan(new ClickableSpan()
		        {
	            @Override
	            public void onClick(View widget)
	            {
	            }
	            // Keeps the default link drawing but forces the pink colour and the underline; all
	            // three spans use the same styling.
	            @Override
	            public void updateDrawState(TextPaint ds)
	            {
	                super.updateDrawState(ds);
	                ds.setColor(Color.parseColor("#ec3e7d"));
	                ds.setUnderlineText(true);
	            }
	        }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        spanableInfo.setSpan(new ClickableSpan()
	        {
	            @Override
	            public void onClick(View widget)
	            {

	                // Opens the bundled delivery-notes HTML page from the app assets in
	                // LocalHtmlWebView, passing its title and file URL as extras.
	                String title = "配送说明";
	        		String html = "file:///android_asset/"+"Distributiondescription.html";

	                Intent intent = new Intent(SaSaSettlementActivity.this, LocalHtmlWebView.class);
	                intent.putExtra("title", title);
	                intent.putExtra("url", html);
	                startActivity(intent);
	            }
	            @Override
	            public void updateDrawState(TextPaint ds)
	            {
	                super.updateDrawState(ds);
	                ds.setColor(Color.parseColor("#ec3e7d"));
	                ds.setUnderlineText(true);
	            }
	        }, 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        spanableInfo.setSpan(new ClickableSpan()
	        {
	            @Override
	            public void onClick(View widget)
	            {

	                // Opens the contact screen when 联络我们 is tapped.
	                Intent intent = new Intent(SaSaSettlementActivity.this, SaSaContactUsActivity.class);
	                startActivity(intent);
	            }
	            @Override
	            public void updateDrawState(TextPaint ds)
	            {
	                super.updateDrawState(ds);
	                ds.setColor(Color.parseColor("#ec3e7d"));
	                ds.setUnderlineText(true);
	            }
	        }, 48, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        return spanableInfo;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		goods_listview.removeAllViews();
		// Pairs with the registration in onCreate, so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls this on the main thread for each DeliveryAddressEvent posted while the
	 * activity is registered, and the tag picks the action. The coupon, points and payment actions
	 * end in updateEcSaPrice; a picked address is only shown and stored.
	 */
	public void onEventMainThread(Event.DeliveryAddressEvent event)
	{
		if (event.getTag().equals("loadAddressDate"))
		{
			loadAddressDate(event.getAddress());
		}
		else if (event.getTag().equals("loadSettlement"))
		{
			AddItemToContainer();
		}
		else if (event.getTag().equals("closeSettlement"))
		{
			
		}
		else if (event.getTag().equals("loadCouponsView"))
		{
			// Stores the coupon id in the coupon_ form that delCoupons later sends back to the
			// server.
			couponsobj_ident = "coupon_"+event.getCouponsNo();
			loadCouponsView(event.getCouponsName());
		}
		else if (event.getTag().equals("loadIntegralView"))
		{
			loadIntegralView(event.getIntegral(), event.getPrice());
		}
		else if (event.getTag().equals("selectPlayMode"))
		{
			loadSelectPlayModth(event.getPlayType(), event.getCradNo(), event.getCardName(), event.getValidityPeriod());
		}
		else if (event.getTag().equals("refAddress"))
		{
			// Re-reads the address list and re-selects the default address, which also re-prices
			// the order when an address exists.
			loadDefaultAddressData();
		}
	}
	
	public void initView()
	{
		try
		{
			// Restores the last payment type saved at submit time. currpay_app_id stays unset, so
			// the user still has to pick a method before a paid order can go through.
			playtype = share.getString("upselectPlayType", "");
			
			AddItemToContainerBBC();
			
			// A point balance equal to the string 0 hides the whole points section.
			if (myapp.getPoint().equals("0"))
			{
				integral_main_layout.setVisibility(View.GONE);
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Shows the address and copies it into the fields read at submit time. It does not re-price by
	 * itself, so callers that need new totals call updateEcSaPrice afterwards.
	 */
	public void loadAddressDate(AddressObj item)
	{
		try
		{
			address_left_emty_layout.setVisibility(View.GONE);
			address_left_layout.setVisibility(View.VISIBLE);
			
			address_name_txt.setText(item.getName());
			address_phone_txt.setText(item.getMobile());
			address_cait_txt.setText(item.getAddr_area());
			address_txt.setText(item.getAddr());
			
			currtapkid = item.getAddr_id();
			
			selectAddress = true;
			
			addressName = item.getName();
			addressphone = item.getMobile();
			
			// addressstr is the area followed directly by the street address, with no separator
			// between them.
			addressstr = item.getAddr_area() + item.getAddr();
			
			curraddress = item;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void hidAddress()
	{
    	address_left_emty_layout.setVisibility(View.VISIBLE);
		address_left_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the chosen coupon name and asks the server for new totals; the coupon id must already
	 * be stored in couponsobj_ident.
	 */
	public void loadCouponsView(String couponsName)
	{
		try
		{
			coupons_txt_right.setVisibility(View.GONE);
			coupons_content.setVisibility(View.VISIBLE);
			coupons_content.setText(couponsName);
			coupons_del_right.setVisibility(View.VISIBLE);
			
			updateEcSaPrice();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Shows the chosen points and their money value, then re-prices. integral_txt must be set
	 * before updateEcSaPrice runs, because that call reads it as dis_point.
	 */
	public void loadIntegralView(String integral, String price)
	{
		integral_txt_right.setVisibility(View.GONE);
		integral_value_layout.setVisibility(View.VISIBLE);
		integral_txt.setText(integral);
		integral_price_txt.setText(price);
		
		integral_del_right.setVisibility(View.VISIBLE);
		
		updateEcSaPrice();
	}
	
	/**
	 * Loads the checkout through the cart.checkout method of the open API, passing the session
	 * rather than an access token. The progress dialog is dismissed on failure and after a parsed
	 * response.
	 */
	public void AddItemToContainerBBC()
	{
		try
		{
			showProgressDialog();
			
		    String url = "http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "cart.checkout");
			params.put("area_id", "");
			params.put("picSize", "cs");
			
			params.put("session", myapp.getSessionId());
			
			TwitterRestClient.get(url, params, new TextHttpResponseHandler()
			{

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					if (mypDialog != null)
					{
						mypDialog.dismiss();
					}
					makeText("网络异常请重新加载");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						DecimalFormat df = new DecimalFormat("0.0");
						// An empty body is treated the same as a network error.
						if (responseString != null && !responseString.equals(""))
						{
							// Clearing every list first keeps a reload from adding the same rows
							// twice.
							cartlist.clear();
							grouplist.clear();
							goodslist.clear();
							giftlist.clear();
							integerllist.clear();
							seckilllist.clear();
							couponlist.clear();
							
							JSONObject job = new JSONObject(responseString);
							
							// The value is not used, but getString throws when message is missing,
							// so such a response drops into the catch and nothing further is
							// shown.
							job.getString("message");
							
							cartinfo = GsonUtils.fromJson(job.getJSONObject("result").toString(), SaSaCartObj.class);
							
							// 获取默认配送方式
							JSONArray shippings = job.getJSONObject("result").getJSONArray("shippings");
							// getJSONObject(0) throws on an empty shippings array, which ends the
							// parse in the catch. Every occurrence of dt_id in the JSON text
							// becomes id, including occurrences inside longer keys or values.
							defShippJsonStr = shippings.getJSONObject(0).toString().replace("dt_id", "id");
							
							DecimalFormat df2 = new DecimalFormat("#0.0");
							
							// Goods cost and final amount use the pattern #0.0, so a cost of 128
							// shows as ￥128.0.
							price_totle.setText("￥"+df2.format(Double.valueOf(cartinfo.getOrder_detail().getCost_item())));
							
							xiaofei_integer.setText(cartinfo.getOrder_detail().getTotalConsumeScore());
							
							order_total_amount.setText("￥"+df2.format(Double.valueOf(cartinfo.getOrder_detail().getFinal_amount())));
							order_bottom_total_amount.setText("￥"+df2.format(Double.valueOf(cartinfo.getOrder_detail().getFinal_amount())));
							
							totalamount = df2.format(Double.valueOf(cartinfo.getOrder_detail().getFinal_amount()));
							
							// Rows are built from the same result object; the address lookup that
							// follows then triggers re-pricing with the default address.
							initData(job.getJSONObject("result"));
							
							loadDefaultAddressData();
							
							main_relayout.setVisibility(View.VISIBLE);
							
							if (mypDialog != null)
							{
								mypDialog.dismiss();
							}
						}
						else
						{
							makeText("网络异常请重新加载");
						}
						
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 购物车选中的信息 
	 */
	public void AddItemToContainer()
	{
		// Parses the same way as AddItemToContainerBBC, but calls the customize endpoint with the
		// member id, access token and profile id; it is reached through the loadSettlement event.
		// Its onFailure does nothing.
		try
		{
			showProgressDialog();
			
		    String url = "http://"+myapp.getIpaddress()+"/customize/control/gotoEcSacount;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			
			params.put("pfid", myapp.getPfprofileId());
			
			TwitterRestClient.get(url, params, new TextHttpResponseHandler()
			{

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						DecimalFormat df = new DecimalFormat("0.0");
						if (responseString != null && !responseString.equals(""))
						{
							cartlist.clear();
							grouplist.clear();
							goodslist.clear();
							giftlist.clear();
							integerllist.clear();
							seckilllist.clear();
							couponlist.clear();
							
							JSONObject job = new JSONObject(responseString);
							
							String message = job.getString("message");
							
							cartinfo = GsonUtils.fromJson(job.getJSONObject("result").toString(), SaSaCartObj.class);
							
							// 获取默认配送方式
							JSONArray shippings = job.getJSONObject("result").getJSONArray("shippings");
							defShippJsonStr = shippings.getJSONObject(0).toString().replace("dt_id", "id");
							
							DecimalFormat df2 = new DecimalFormat("#0.0");
							
							//采购成本
							price_totle.setText("￥"+df2.format(Double.valueOf(cartinfo.getOrder_detail().getCost_item())));
							//消费积分
							xiaofei_integer.setText(cartinfo.getOrder_detail().getTotalConsumeScore());
							//总计
							order_total_amount.setText("￥"+df2.format(Double.valueOf(cartinfo.getOrder_detail().getFinal_amount())));
							order_bottom_total_amount.setText("￥"+df2.format(Double.valueOf(cartinfo.getOrder_detail().getFinal_amount())));
							
							totalamount = df2.format(Double.valueOf(cartinfo.getOrder_detail().getFinal_amount()));
							
							initData(job.getJSONObject("result"));
							
							loadDefaultAddressData();
							
							main_relayout.setVisibility(View.VISIBLE);
							
							if (mypDialog != null)
							{
								mypDialog.dismiss();
							}
						}
						else
						{
							makeText("网络异常请重新加载");
						}
						
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Parses result.promotion.goods and result.object into the per-kind lists, then flattens them
	 * into cartlist in the order goods, seckill, group, integral, gift. It then fills the coupon
	 * row and rebuilds the item views. Keeping each kind together is what lets loadItemView show
	 * one section header per kind by comparing each row with the one before it.
	 */
	public void initData(JSONObject job)
	{
		try
		{
			if (job.has("promotion") && !job.isNull("promotion"))
			{
				JSONObject promotion = job.getJSONObject("promotion");
				if (promotion.has("goods") && !promotion.isNull("goods"))
				{
					cartgoods = promotion.getJSONObject("goods");
				}
			}
			
			// df gives row prices two decimals, so 12.5 becomes 12.50; df2 drops decimals for
			// point totals, so 150.0 becomes 150.
			DecimalFormat df = new DecimalFormat("#0.00");
			DecimalFormat df2 = new DecimalFormat("0");
			
			if (job.has("object"))
			{
				JSONObject goodsObject = job.getJSONObject("object");
				
				if (goodsObject.has("combination") && !goodsObject.isNull("combination"))
				{
					JSONArray goodsarray = goodsObject.getJSONArray("combination");
					// Each combination is one bundle made of products plus adjunct items. Prices
					// are summed in a first pass because every member row carries the bundle
					// total. For example, products priced 30 and 20 with one adjunct at 10 give a
					// groupcount of 3 and a total of 60.00 on all three rows.
					for (int j = 0 ; j < goodsarray.length() ;j++)
					{
						float totle = 0;
						JSONObject gjob = goodsarray.getJSONObject(j);
						
						String obj_ident = gjob.getString("obj_ident");
						JSONObject obj_items = gjob.getJSONObject("obj_items");
						
						JSONArray products = obj_items.getJSONArray("products");
						JSONArray adjunct = obj_items.getJSONArray("adjunct");
						
						int groupcount = products.length()+adjunct.length();
						
						for (int k = 0 ;k < products.length();k++)
						{
							JSONObject goods = products.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(goods.toString(), SasaCartProduct.class);
							float combination = Float.valueOf(cartorder.getPrice().getPrice());
							totle += combination;
						}
						for (int k = 0 ;k < adjunct.length();k++)
						{
							JSONObject goods = adjunct.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(goods.toString(), SasaCartProduct.class);
							float combination = Float.valueOf(cartorder.getPrice().getPrice());
							totle += combination;
						}
						for (int k = 0 ;k < products.length();k++)
						{
							JSONObject goods = products.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(goods.toString(), SasaCartProduct.class);
							// obj_ident serves as both the group id and the identity, which lets
							// loadItemView tell where one bundle ends and the next begins.
							cartorder.setGroupid(obj_ident);
							cartorder.setObj_ident(obj_ident);
							cartorder.setGroupCount(groupcount+"");
							cartorder.setGroupTotlePrice(df.format(totle));
							
							grouplist.add(cartorder);
						}
						for (int k = 0 ;k < adjunct.length();k++)
						{
							JSONObject goods = adjunct.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(goods.toString(), SasaCartProduct.class);
							cartorder.setGroupid(obj_ident);
							cartorder.setObj_ident(obj_ident);
							cartorder.setGroupCount(groupcount+"");
							cartorder.setGroupTotlePrice(df.format(totle));
							
							grouplist.add(cartorder);
						}
					}
				}
				// Gift orders add only their products to giftlist and set no obj_ident on them.
				if (goodsObject.has("gift_order") && !goodsObject.isNull("gift_order"))
				{
					JSONArray giftorders = goodsObject.getJSONArray("gift_order");
					for (int i = 0 ; i < giftorders.length() ;i++)
					{
						JSONObject giftobj = giftorders.getJSONObject(i);
						JSONObject obj_items = giftobj.getJSONObject("obj_items");
						
						if (obj_items.has("products") && !obj_items.isNull("products"))
						{
							JSONArray giftarr = obj_items.getJSONArray("products");
							for (int k = 0 ; k < giftarr.length() ; k++)
							{
								JSONObject product = giftarr.getJSONObject(k);
								SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);
								
								giftlist.add(cartorder);
							}
						}
					}
				}
				// Each plain item is tagged with its obj_ident and gets the promotions listed for
				// that ident in cartgoods. Any gifts attached to the item go to giftlist with the
				// same ident.
				if (goodsObject.has("goods") && !goodsObject.isNull("goods"))
				{
					JSONArray goods = goodsObject.getJSONArray("goods");
					
					for (int j = 0 ; j < goods.length() ;j++)
					{
						JSONObject gjob = goods.getJSONObject(j);
						
						String obj_ident = gjob.getString("obj_ident");
						JSONObject obj_items = gjob.getJSONObject("obj_items");
						JSONArray products = obj_items.getJSONArray("products");
						
						for (int k = 0 ; k < products.length() ;k++)
						{
							JSONObject product = products.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);
							cartorder.setObj_ident(obj_ident);
							
							// 判断有没有销售促销，如果有进行解析最后添加到实体的属性中
							if (cartgoods != null && cartgoods.has(obj_ident) && !cartgoods.isNull(obj_ident))
							{
								JSONArray salegoodslist = cartgoods.getJSONArray(obj_ident);
								List<SasaCartGoods> saleobjlist = new ArrayList<>();
								for (int i = 0 ; i < salegoodslist.length() ; i++)
								{
									JSONObject sale = salegoodslist.getJSONObject(i);
									
									SasaCartGoods saleobj = GsonUtils.fromJson(sale.toString(), SasaCartGoods.class);
									
									saleobjlist.add(saleobj);
								}
								cartorder.setGoodsSale(saleobjlist);
							}
							goodslist.add(cartorder);
						}
						if (obj_items.has("gift") && !obj_items.isNull("gift"))
						{
							JSONArray giftarray = obj_items.getJSONArray("gift");
							for (int k = 0 ; k < giftarray.length() ;k++)
							{
								JSONObject product = giftarray.getJSONObject(k);
								
								SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);
								cartorder.setObj_ident(obj_ident);
								giftlist.add(cartorder);
							}
						}
					}
				}
				// Items bought with points go to integerllist, tagged with their obj_ident.
				if (goodsObject.has("gift_score") && !goodsObject.isNull("gift_score"))
				{
					JSONArray goods = goodsObject.getJSONArray("gift_score");
					for (int j = 0 ; j < goods.length() ;j++)
					{
						JSONObject gjob = goods.getJSONObject(j);
						
						String obj_ident = gjob.getString("obj_ident");
						JSONObject obj_items = gjob.getJSONObject("obj_items");
						JSONArray products = obj_items.getJSONArray("products");
						
						for (int k = 0 ; k < products.length() ;k++)
						{
							JSONObject product = products.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);
							cartorder.setObj_ident(obj_ident);
							
							integerllist.add(cartorder);
						}
					}
				}
				// Seckill items go to their own list, so they get their own 特卖商品 section.
				if (goodsObject.has("seckill") && !goodsObject.isNull("seckill"))
				{
					JSONArray goods = goodsObject.getJSONArray("seckill");
					for (int j = 0 ; j < goods.length() ;j++)
					{
						JSONObject gjob = goods.getJSONObject(j);
						
						String obj_ident = gjob.getString("obj_ident");
						JSONObject obj_items = gjob.getJSONObject("obj_items");
						JSONArray products = obj_items.getJSONArray("products");
						
						for (int k = 0 ; k < products.length() ;k++)
						{
							JSONObject product = products.getJSONObject(k);
							SasaCartProduct cartorder = GsonUtils.fromJson(product.toString(), SasaCartProduct.class);
							cartorder.setObj_ident(obj_ident);
							
							seckilllist.add(cartorder);
						}
					}
				}
				
				
				// Coupons already applied to the cart are collected here and shown further down.
				if (goodsObject.has("coupon") && !goodsObject.isNull("coupon"))
				{
					JSONArray coupons = goodsObject.getJSONArray("coupon");
					
					for (int j = 0 ; j < coupons.length() ;j++)
					{
						JSONObject cjob = coupons.getJSONObject(j);
						
						OrderCoupon ordercoupon = GsonUtils.fromJson(cjob.toString(), OrderCoupon.class);
						couponlist.add(ordercoupon);
					}
				}
				
			}
			
			
			ShoppingCart cart = new ShoppingCart();
			
			// Goods and seckill rows use the item subtotal as their price, formatted with df.
			for (int i = 0 ; i < goodslist.size() ;i++)
			{
				SasaCartProduct cinfo = goodslist.get(i);
				CartDetailed cdet = new CartDetailed();
				
				cdet.setType("goods");
				cdet.setTitle("订单满￥249即可免运费");
				cdet.setPname(cinfo.getName());
				cdet.setProductId(cinfo.getProduct_id());
				cdet.setPid(cinfo.getPid());
				cdet.setSpec("");
				
				cdet.setNum(cinfo.getQuantity());
				cdet.setPrice(df.format(Double.valueOf(cinfo.getSubtotal())));
				cdet.setImgurl(cinfo.getPimg());
				cdet.setStockNum(cinfo.getStore());
				
				// 组合商品标签
				cdet.setGroupid("");
				cdet.setObj_ident(cinfo.getObj_ident());
				
				cdet.setGoodsSale(cinfo.getGoodsSale());
				
				cartlist.add(cdet);
			}
			
			for (int i = 0 ; i < seckilllist.size() ;i++)
			{
				SasaCartProduct cinfo = seckilllist.get(i);
				CartDetailed cdet = new CartDetailed();
				
				cdet.setType("seckill");
				cdet.setTitle("特卖商品");
				cdet.setPname(cinfo.getName());
				cdet.setProductId(cinfo.getProduct_id());
				cdet.setPid(cinfo.getPid());
				cdet.setSpec("");
				
				cdet.setNum(cinfo.getQuantity());
				cdet.setPrice(df.format(Double.valueOf(cinfo.getSubtotal())));
				cdet.setImgurl(cinfo.getPimg());
				cdet.setStockNum(cinfo.getStore());
				
				// 组合商品标签
				cdet.setGroupid("");
				cdet.setObj_ident(cinfo.getObj_ident());
				
				cartlist.add(cdet);
			}
			
			// Group rows use each member's unit price and carry the bundle total and group id that
			// the bundle header needs.
			for (int i = 0 ; i < grouplist.size() ;i++)
			{
				SasaCartProduct cinfo = grouplist.get(i);
				CartDetailed cdet = new CartDetailed();
				
				cdet.setType("group");
				cdet.setTitle("优惠购物组合 - 共"+cinfo.getGroupCount()+"件商品");
				cdet.setPname(cinfo.getName());
				cdet.setProductId(cinfo.getProduct_id());
				cdet.setPid(cinfo.getPid());
				cdet.setSpec("");
				
				cdet.setNum(cinfo.getQuantity());
				cdet.setPrice(df.format(Double.valueOf(cinfo.getPrice().getPrice())));
				cdet.setImgurl(cinfo.getPimg());
				cdet.setStockNum(cinfo.getStore());
				
				
				// 组合商品标签
				cdet.setGroupid(cinfo.getGroupid());
				cdet.setGroupTolePrice(cinfo.getGroupTotlePrice());
				cdet.setObj_ident(cinfo.getObj_ident());
				
				cartlist.add(cdet);
			}
			
			// Points rows keep the unit price in price and put the subtotal, with decimals
			// dropped, in integral, which is the figure the row shows.
			for (int i = 0 ; i < integerllist.size() ;i++)
			{
				SasaCartProduct cinfo = integerllist.get(i);
				CartDetailed cdet = new CartDetailed();

				cdet.setType("integral");
				cdet.setTitle("积分兑换");
				cdet.setPname(cinfo.getName());
				cdet.setProductId(cinfo.getProduct_id());
				cdet.setPid(cinfo.getPid());
				cdet.setSpec("");
				
				cdet.setNum(cinfo.getQuantity());
				cdet.setPrice(df.format(Double.valueOf(cinfo.getPrice().getPrice())));
				cdet.setImgurl(cinfo.getPimg());
				cdet.setStockNum(cinfo.getStore());
				
				cdet.setIntegral(df2.format(Double.valueOf(cinfo.getSubtotal())));
				
				// 组合商品标签
				cdet.setGroupid("");
				cdet.setObj_ident(cinfo.getObj_ident());
				
				cartlist.add(cdet);
				
			}
			
			// Gift rows take their name from title rather than name; loadItemView shows them at ￥0
			// whatever their price.
			for (int i = 0 ; i < giftlist.size() ;i++)
			{
				SasaCartProduct cinfo = giftlist.get(i);
				CartDetailed cdet = new CartDetailed();
				
				cdet.setType("gift");
				cdet.setTitle("赠品");
				cdet.setPname(cinfo.getTitle());
				cdet.setProductId(cinfo.getProduct_id());
				cdet.setPid(cinfo.getPid());
				cdet.setSpec("");
				
				cdet.setNum(cinfo.getQuantity());
				cdet.setPrice(df.format(Double.valueOf(cinfo.getPrice().getPrice())));
				cdet.setImgurl(cinfo.getPimg());
				cdet.setStockNum(cinfo.getStore());
				
				// 组合商品标签
				cdet.setGroupid("");
				cdet.setObj_ident(cinfo.getObj_ident());
				
				cartlist.add(cdet);
			}
			
			// Every coupon already in the cart is written to the same views, so when there are
			// several, the last one's name and obj_ident win.
			for (int i = 0 ; i < couponlist.size() ;i++)
			{
				OrderCoupon cinfo = couponlist.get(i);

				coupons_txt_right.setVisibility(View.GONE);
				coupons_content.setVisibility(View.VISIBLE);
				coupons_content.setText(cinfo.getName());
				coupons_del_right.setVisibility(View.VISIBLE);
				couponsobj_ident = cinfo.getObj_ident();
			}
			
			
			loadItemView();
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces all rows of goods_listview with one inflated row per cartlist entry. Section
	 * headers and dividers are chosen by comparing each row's type and group id with those of its
	 * neighbours.
	 */
	public void loadItemView()
	{
		try
		{
			goods_listview.removeAllViews();
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			for (int position = 0 ; position < cartlist.size() ;position++)
			{
				final CartDetailed item = cartlist.get(position);
				
				// Inflating with a null parent drops the layout params of the row root, so addView
				// later gives the row the container's defaults.
				View convertView = inflater.inflate(R.layout.sasa_settlement_goods_item, null);
				
				final RelativeLayout combination_rlayout = (RelativeLayout)convertView.findViewById(R.id.combination_rlayout);
				
				ImageView goods_img = (ImageView)convertView.findViewById(R.id.goods_img);
				TextView combination_txt = (TextView)convertView.findViewById(R.id.combination_txt);
				TextView combination_price_txt = (TextView)convertView.findViewById(R.id.combination_price_txt);
				
				TextView price_txt = (TextView)convertView.findViewById(R.id.price_txt);
				TextView integral_txt = (TextView)convertView.findViewById(R.id.integral_txt);
				TextView number_txt = (TextView)convertView.findViewById(R.id.number_txt);
				TextView product_name_txt = (TextView)convertView.findViewById(R.id.product_name_txt);

				final LinearLayout sales_layout_arrow = (LinearLayout)convertView.findViewById(R.id.sales_layout_arrow);
				final LinearLayout sales_layout_up_arrow = (LinearLayout)convertView.findViewById(R.id.sales_layout_up_arrow);
				
				LinearLayout arrow_img = (LinearLayout)convertView.findViewById(R.id.arrow_img);
				LinearLayout up_arrow_img = (LinearLayout)convertView.findViewById(R.id.up_arrow_img);
				
				View line = convertView.findViewById(R.id.line);
				View line2 = convertView.findViewById(R.id.line2);
				
				
				TextView text_labl = (TextView)convertView.findViewById(R.id.text_lable);
				
				LinearLayout sales_lable_layout = (LinearLayout)convertView.findViewById(R.id.sales_lable_layout);
				
				LinearLayout open_sale_layout = (LinearLayout)convertView.findViewById(R.id.open_sale_layout);
				
				
				// 最多保留一位小数
				DecimalFormat df = new DecimalFormat("0.#");
				
				
				String imageUri = myapp.getImageAddress()+item.getImgurl();
				// The image path is appended to the configured image host; options is the
				// image-loading configuration defined in the base class.
				ImageLoader.getInstance().displayImage(imageUri, goods_img, options);
				
				// Entries are separated by commas, and each has the form
				// ;productId;quantity;￥price, for example ;P1;2;￥12.5,;P2;1;￥3.
				if (position == 0)
				{
					omnitureOrderStr.append(";"+item.getProductId()+";"+item.getNum()+";￥"+df.format(Double.valueOf(item.getPrice())));
				}
				else
				{
					omnitureOrderStr.append(",;"+item.getProductId()+";"+item.getNum()+";￥"+df.format(Double.valueOf(item.getPrice())));
				}
				
				// A bundle header with title and total appears on the first row of each bundle.
				// That is the first row of the list, a row after a non-group row, or a row whose
				// group id differs from the previous row's.
				if (item.getType().equals("group"))
				{
					if (position == 0)
					{
						combination_rlayout.setVisibility(View.VISIBLE);
						combination_txt.setText(item.getTitle());
						combination_price_txt.setText("￥"+df.format(Double.valueOf(item.getGroupTolePrice())));
					}
					else
					{
						if (!cartlist.get(position-1).getType().equals("group"))
						{
							combination_rlayout.setVisibility(View.VISIBLE);
							combination_txt.setText(item.getTitle());
							combination_price_txt.setText("￥"+df.format(Double.valueOf(item.getGroupTolePrice())));
						}
						else
						{
							// 判断是否属于同一个组合
							String gid = cartlist.get(position-1).getGroupid();
							String sid = item.getGroupid();
							if (gid.equals(sid))
							{
								combination_rlayout.setVisibility(View.GONE);
							}
							else
							{
								combination_rlayout.setVisibility(View.VISIBLE);
								combination_txt.setText(item.getTitle());
								combination_price_txt.setText("￥"+df.format(Double.valueOf(item.getGroupTolePrice())));
							}
						}
					}
					
					
					// Group rows show no divider inside a bundle or after the last row, and show
					// line between bundles or before a different kind; line2 is never shown for
					// group rows.
					if (position == cartlist.size()-1)
					{
						line2.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					}
					else
					{
						if (cartlist.get(position+1).getType().equals("group"))
						{
							// 判断是否属于同一个组合
							String gid = cartlist.get(position+1).getGroupid();
							String sid = item.getGroupid();
							if (gid.equals(sid))
							{
								line2.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
							}
							else
							{
								line2.setVisibility(View.GONE);
								line.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							line2.setVisibility(View.GONE);
							line.setVisibility(View.VISIBLE);
						}
					}
					
					
					// Group rows show no price of their own; the bundle total sits in the header.
					price_txt.setVisibility(View.GONE);
					integral_txt.setVisibility(View.GONE);
					
					number_txt.setText("x" + item.getNum());
					if (item.getSpec() != null && !item.getSpec().equals(""))
					{
						product_name_txt.setText(item.getPname() + "("
								+ item.getSpec() + ")");
					}
					else
					{
						product_name_txt.setText(item.getPname());
					}
				}
				else
				{
					combination_rlayout.setVisibility(View.GONE);
					// For the other kinds, text_labl is a section header shown only when the type
					// differs from the previous row's. With types goods, goods, gift, the header
					// shows on rows 0 and 2.
					if (item.getType().equals("integral"))
					{
						if (position == 0)
						{
							text_labl.setVisibility(View.VISIBLE);
							text_labl.setText("积分兑换");
							
						}
						else
						{
							if (!item.getType().equals(cartlist.get(position-1).getType()))
							{
								text_labl.setVisibility(View.VISIBLE);
								text_labl.setText("积分兑换");
							}
							else
							{
								text_labl.setVisibility(View.GONE);
							}
						}
						
						
						
						integral_txt.setVisibility(View.VISIBLE);
						price_txt.setVisibility(View.GONE);
						integral_txt.setText(item.getIntegral());
						
						number_txt.setText("x" + item.getNum());
						if (item.getSpec() != null && !item.getSpec().equals(""))
						{
							product_name_txt.setText(item.getPname() + "("
									+ item.getSpec() + ")");
						}
						else
						{
							product_name_txt.setText(item.getPname());
						}
					}
					else if (item.getType().equals("gift"))
					{
						if (position == 0)
						{
							text_labl.setVisibility(View.VISIBLE);
							text_labl.setText("赠品");
						}
						else
						{
							if (!item.getType().equals(cartlist.get(position-1).getType()))
							{
								text_labl.setVisibility(View.VISIBLE);
								text_labl.setText("赠品");
							}
							else
							{
								text_labl.setVisibility(View.GONE);
							}
						}
						
						integral_txt.setVisibility(View.GONE);
						price_txt.setVisibility(View.VISIBLE);
						price_txt.setText("￥0");
						
						number_txt.setText("x" + item.getNum());
						if (item.getSpec() != null && !item.getSpec().equals(""))
						{
							product_name_txt.setText(item.getPname() + "("
									+ item.getSpec() + ")");
						}
						else
						{
							product_name_txt.setText(item.getPname());
						}
					}
					else
					{
						// The remaining kinds are goods and seckill, so any row that is not goods
						// gets the 特卖商品 header.
						if (position == 0)
						{
							text_labl.setVisibility(View.VISIBLE);
							if (item.getType().equals("goods"))
							{
								text_labl.setText("商品清单");
							}
							else
							{
								text_labl.setText("特卖商品");
							}
						}
						else
						{
							if (!item.getType().equals(cartlist.get(position-1).getType()))
							{
								text_labl.setVisibility(View.VISIBLE);
								if (item.getType().equals("goods"))
								{
									text_labl.setText("商品清单");
								}
								else
								{
									text_labl.setText("特卖商品");
								}
							}
							else
							{
								text_labl.setVisibility(View.GONE);
							}
						}
						
						
						integral_txt.setVisibility(View.GONE);
						price_txt.setVisibility(View.VISIBLE);
						
						price_txt.setText("￥"+df.format(Double.valueOf(item.getPrice())));
						
						number_txt.setText("x" + item.getNum());
						if (item.getSpec() != null && !item.getSpec().equals(""))
						{
							product_name_txt.setText(item.getPname() + "("
									+ item.getSpec() + ")");
						}
						else
						{
							product_name_txt.setText(item.getPname());
						}
					}
					
					// 判断下一个item是否为同一类型
					if (position == cartlist.size()-1)
					{
						line2.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					}
					else
					{
						if (!cartlist.get(position+1).getType().equals(item.getType()))
						{
							line2.setVisibility(View.GONE);
							line.setVisibility(View.VISIBLE);
						}
						else
						{
							line2.setVisibility(View.VISIBLE);
							line.setVisibility(View.GONE);
						}
					}
				}
				
				
				
				// Items with promotions show either a collapsed or an expanded tag strip,
				// according to item.isOpenUp. The collapsed strip lists tag names side by side,
				// and the expanded one adds each description.
				if (item.getGoodsSale() != null && item.getGoodsSale().size() != 0)
				{
					if (item.isOpenUp())
					{
						sales_layout_up_arrow.setVisibility(View.VISIBLE);
						sales_layout_arrow.setVisibility(View.GONE);
					}
					else
					{
						sales_layout_arrow.setVisibility(View.VISIBLE);
						sales_layout_up_arrow.setVisibility(View.GONE);
					}
					
					sales_lable_layout.removeAllViews();
					open_sale_layout.removeAllViews();
					
					List<SasaCartGoods> goodssale = item.getGoodsSale();
					for (int i = 0 ; i < goodssale.size() ;i++)
					{
						SasaCartGoods goods = goodssale.get(i);
						
						View convertViews = LayoutInflater.from(this).inflate(R.layout.sasa_cart_sale_txt, null);
						
						View convertView2 = LayoutInflater.from(this).inflate(R.layout.sasa_cart_sale_layout, null);
						
						TextView saletxt = (TextView)convertViews.findViewById(R.id.sale_txt);
						TextView salelable = (TextView)convertView2.findViewById(R.id.sale_lable);
						TextView saledesc = (TextView)convertView2.findViewById(R.id.sale_name);
						
						if (goods.getTag_info().getTag_bgcolor() != null && !goods.getTag_info().getTag_bgcolor().equals(""))
						{
							// mutate gives this view its own drawable copy, so recolouring it does
							// not change other views that share the same background resource.
							// Color.parseColor throws on an unrecognised colour string, which ends
							// the whole loop in the outer catch and leaves later rows unbuilt.
							GradientDrawable bgShape = (GradientDrawable)saletxt.getBackground().mutate();
							bgShape.setColor(Color.parseColor(goods.getTag_info().getTag_bgcolor()));
							
							GradientDrawable bgShape2 = (GradientDrawable)salelable.getBackground().mutate();
							bgShape2.setColor(Color.parseColor(goods.getTag_info().getTag_bgcolor()));
						}
						else
						{
							saletxt.setBackgroundResource(R.drawable.green_radius_bg);
							salelable.setBackgroundResource(R.drawable.green_radius_bg);
						}
						
						saletxt.setText(goods.getTag_info().getName());
						salelable.setText(goods.getTag_info().getName());
					    saledesc.setText(goods.getDesc());
					    
					    // The first tag is added without margins; later tags get 10 px of left
					    // spacing in the strip and 5 px of top spacing in the expanded list.
					    if (i == 0)
					    {
					    	sales_lable_layout.addView(convertViews);
					    	open_sale_layout.addView(convertView2);
					    }
					    else
					    {
							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
							lp1.leftMargin = 10;

							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
							lp2.topMargin = 5;
					    	sales_lable_layout.addView(convertViews, lp1);
					    	open_sale_layout.addView(convertView2, lp2);
					    }
					}
				}
				else
				{
					sales_layout_arrow.setVisibility(View.GONE);
					sales_layout_up_arrow.setVisibility(View.GONE);
				}
				
				
				// The arrows switch between the two strips and record the state on the item, so
				// the next time this row is built it shows the same state.
				arrow_img.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						sales_layout_arrow.setVisibility(View.GONE);
						sales_layout_up_arrow.setVisibility(View.VISIBLE);
						
						item.setOpenUp(true);
					}
				});
				up_arrow_img.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						sales_layout_arrow.setVisibility(View.VISIBLE);
						sales_layout_up_arrow.setVisibility(View.GONE);
						
						item.setOpenUp(false);
					}
				});
				
				
				// Applied again here so the last row never shows a divider, whichever branch above
				// set them.
				if (position == cartlist.size()-1)
				{
					line2.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
				
				// Tapping any row except a gift opens its product page; points rows are marked
				// integralExchange and carry their point price.
				convertView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if (!item.getType().equals("gift"))
						{
							ProductInfo pr = new ProductInfo();
							pr.setId(item.getPid());
							pr.setGoodsid(item.getPid());
							if (item.getType().equals("integral"))
							{
								pr.setDisplaytag("integralExchange");
								pr.setIntegral(item.getIntegral());
							}
							
							loadProductDetailed(pr);
						}
					}
				});
				
				goods_listview.addView(convertView);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches all addresses and opens DeliveryAddressListActivity with them, the current address
	 * id and the settlement tag; the choice comes back as a loadAddressDate event. It is reached
	 * through openAddressView, which shows the dialog that this method dismisses.
	 */
	private void loadAddressData()
	{
		try
		{
			// Cleared before the request so the list passed on holds only this response's entries.
			addrlist.clear();
			
			String url = "http://"+myapp.getIpaddress()+"/customize/control/getaddressInfo;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("pfid", myapp.getPfprofileId());
			
			
			TwitterRestClient.get(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject job = new JSONObject(responseString);
						
						JSONArray arr = job.getJSONObject("result").getJSONArray("data");
						
						if (arr != null)
						{
							for (int i = 0 ; i < arr.length() ;i++)
							{
								JSONObject cjob = arr.getJSONObject(i);
								
								AddressObj addr = GsonUtils.fromJson(cjob.toString(), AddressObj.class);
								
								addrlist.add(addr);
							}
						}
						
						
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
						
						
						Intent intent = new Intent();
						intent.setClass(SaSaSettlementActivity.this, DeliveryAddressListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("addrlist", (Serializable)addrlist);
						bundle.putString("currtapkid", currtapkid);
						bundle.putString("tag", "settlement");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 获取收货地址信息
	 */
	private void loadDefaultAddressData()
	{
		// Fetches the address list and selects the entry whose def_addr is 1, falling back to the
		// first entry. With an empty list it shows the empty prompt and clears curraddress.
		try
		{
			String url = "http://"+myapp.getIpaddress()+"/customize/control/getaddressInfo;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("pfid", myapp.getPfprofileId());
			
			TwitterRestClient.get(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject job = new JSONObject(responseString);
						
						JSONArray arr = job.getJSONObject("result").getJSONArray("data");
						
						if (arr != null && arr.length() > 0)
						{
							// With entries A (def_addr 0) and B (def_addr 1), A is kept as the
							// fallback at index 0, then B is loaded and the loop stops at index 1.
							// With no flagged entry, A is loaded after the loop.
							boolean b = false;
							AddressObj daddr = null;
							for (int i = 0 ; i < arr.length() ;i++)
							{
								JSONObject cjob = arr.getJSONObject(i);
								
								AddressObj addr = GsonUtils.fromJson(cjob.toString(), AddressObj.class);
								
								if (addr.getDef_addr() != null && addr.getDef_addr().equals("1"))
								{
									b = true;
									loadAddressDate(addr);
									break;
								}
								if (i == 0)
								{
									daddr = addr;
								}
							}
							if (!b)
							{
								loadAddressDate(daddr);
							}
							
							
							
							// Re-prices only when an address was found, because updateEcSaPrice
							// needs curraddress.
							updateEcSaPrice();
						}
						else
						{
							address_left_layout.setVisibility(View.GONE);
							address_left_emty_layout.setVisibility(View.VISIBLE);
							
							curraddress = null;
						}
						
						
						
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends the current address, the first shipping option, the payment, the currency and the
	 * points to the server, then shows the returned freight, discount, consumed points and total.
	 * It returns before showing the dialog when no address is set.
	 */
	private void updateEcSaPrice()
	{
		try
		{
			if (curraddress == null)
			{
				return;
			}
			showProgressDialog();
			
			String url = "http://"+myapp.getIpaddress()+"/customize/control/updateEcSaPrice;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("pfid", myapp.getPfprofileId());
			
			params.put("address", curraddress.getAddr());
			params.put("area_id", curraddress.getArea_id());
			
			params.put("shipping", defShippJsonStr);
			params.put("shipping_id", "");
			params.put("payment", currpayment);
			params.put("currency", currency);
			
			params.put("dis_point", integral_txt.getText().toString());
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject job = new JSONObject(responseString);
						// Only a flag of true updates the screen; any other answer just closes the
						// dialog.
						if (job.getString("flag").equals("true"))
						{
							JSONObject order_detail = job.getJSONObject("result").getJSONObject("order_detail");
							
							OrderDetail orderdetail = GsonUtils.fromJson(order_detail.toString(), OrderDetail.class);
							
							// A zero total hides the payment section, and sumbitOrder then treats
							// the order as needing no payment method.
							if (Double.valueOf(orderdetail.getTotal_amount()) == 0)
							{
								play_main_layout.setVisibility(View.GONE);
							}
							else
							{
								play_main_layout.setVisibility(View.VISIBLE);
							}
							
							DecimalFormat df = new DecimalFormat("#0.0");
							
							// Freight and discount use one decimal, and the discount is shown
							// negated, so 10 appears as -￥10.0.
							logistics_txt.setText("￥"+df.format(Double.valueOf(orderdetail.getCost_freight())));
							youhui_price.setText("-￥"+df.format(Double.valueOf(orderdetail.getPmt_order())));
							xiaofei_integer.setText(orderdetail.getTotalConsumeScore());
							order_total_amount.setText("￥"+df.format(Double.valueOf(orderdetail.getTotal_amount())));
							order_bottom_total_amount.setText("￥"+df.format(Double.valueOf(orderdetail.getTotal_amount())));
							
							
							// The USD hint applies only when a payment id is set and the type is
							// neither alipay nor weChat, which leaves the card methods.
							if (currpay_app_id != null && !currpay_app_id.equals("") && playtype != null && !playtype.equals("alipay") && !playtype.equals("weChat"))
							{
								transformation_txt.setVisibility(View.VISIBLE);
								transformation_txt.setText("(约 USD$"+df.format(Double.valueOf(orderdetail.getFinal_amount()))+")");
								
							}
							
						}
						
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 删除优惠券
	 * @param v
	 */
	public void delCoupons(View v)
	{
		// Asks the server to remove the coupon identified by couponsobj_ident. On msg succ it
		// restores the empty coupon row, clears the id and re-prices; otherwise it shows 删除失败.
		try
		{
			String url = "http://"+myapp.getIpaddress()+"/customize/control/removeEcSaCart;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			
			params.put("tag", "coupon");
			params.put("objIdent", couponsobj_ident);
			
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject job = new JSONObject(responseString);
						if (job.getString("msg").equals("succ"))
						{
							coupons_txt_right.setVisibility(View.VISIBLE);
							coupons_content.setVisibility(View.GONE);
							coupons_content.setText("");
							coupons_del_right.setVisibility(View.GONE);
							
							couponsobj_ident = "";
							
							updateEcSaPrice();
						}
						else
						{
							makeText("删除失败");
						}
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears the points views. The empty integral_txt then goes to the server as dis_point in the
	 * re-price that follows, so no points are applied.
	 */
	public void delIntegral(View v)
	{
		try
		{
			integral_txt_right.setVisibility(View.VISIBLE);
			integral_value_layout.setVisibility(View.GONE);
			
			integral_txt.setText("");
			integral_price_txt.setText("");
			
			integral_del_right.setVisibility(View.GONE);
			
			updateEcSaPrice();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the stream to its end in 1 KB chunks, closes it and decodes the bytes as UTF-8. An
	 * empty stream gives an empty string, and an IOException gives null.
	 */
	public static String streamToStr(InputStream is)
	{
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			byte data[] = os.toByteArray();
			return new String(data, "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * Applies a method chosen on PaymentMethodActivity. It swaps the prompt for the chosen-method
	 * view, sets the label, the payment JSON sent to the server, the currency and currpay_app_id,
	 * then re-prices. The two wallet types use CNY and hide the USD hint, and the five card types
	 * use USD and show the expiry date. An unrecognised type changes only the layout visibility,
	 * then re-prices with the previous payment.
	 */
	public void loadSelectPlayModth(String type,String cardno, String cardname, String validity)
	{
		try
		{
			payment_method_layout.setVisibility(View.GONE);
			payment_method_select_layout.setVisibility(View.VISIBLE);
			
			if (type.equals("alipay"))
			{
				play_content_txt.setText("支付宝支付");
				validity_period_txt.setVisibility(View.GONE);
				discount_content_txt.setText("新用户立减￥10");
				playtype = type;
				
				transformation_txt.setVisibility(View.GONE);
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "alipayin");
				job.put("payment_name", "支付宝国际版");
				job.put("currency", "CNY");
				
				currpayment = job.toString();
				currency = "CNY";
				currpay_app_id = "alipayin";
				
			}
			else if (type.equals("weChat"))
			{
				play_content_txt.setText("微信支付");
				validity_period_txt.setVisibility(View.GONE);
				discount_content_txt.setText("使用微信支付快捷方便");
				playtype = type;
				
				transformation_txt.setVisibility(View.GONE);
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "WECHAT");
				job.put("payment_name", "微信支付");
				job.put("currency", "CNY");
				
				currpayment = job.toString();
				currency = "CNY";
				currpay_app_id = "WECHAT";
			}
			else if (type.equals("visa"))
			{
				// Shows only the last four digits, so 1234567812345678 displays as 5678. A number
				// shorter than four characters throws, and the catch skips the re-price.
				String cno = cardno.substring(cardno.length()-4, cardno.length());
				
				play_content_txt.setText("VISA xxxxxxx-"+cno+" "+cardname);
				validity_period_txt.setVisibility(View.VISIBLE);
				validity_period_txt.setText("有效期 "+ validity);
				discount_content_txt.setText("支付大额交易 提升购物体验");
				playtype = type;
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "VISA");
				job.put("payment_name", "Visa");
				job.put("currency", "USD");
				
				currpayment = job.toString();
				currency = "USD";
				currpay_app_id = "VISA";
			}
			else if (type.equals("MasterCard"))
			{
				String cno = cardno.substring(cardno.length()-4, cardno.length());
				play_content_txt.setText("VISA xxxxxxx-"+cno+" "+cardname);
				validity_period_txt.setVisibility(View.VISIBLE);
				validity_period_txt.setText("有效期 "+validity);
				discount_content_txt.setText("支付大额交易 提升购物体验");
				playtype = type;
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "Master");
				job.put("payment_name", "MasterCard");
				job.put("currency", "USD");
				
				currpayment = job.toString();
				currency = "USD";
				currpay_app_id = "Master";
			}
			else if (type.equals("DinersClub"))
			{
				String cno = cardno.substring(cardno.length()-4, cardno.length());
				play_content_txt.setText("VISA xxxxxxx-"+cno+" "+cardname);
				validity_period_txt.setVisibility(View.VISIBLE);
				validity_period_txt.setText("有效期 "+ validity);
				discount_content_txt.setText("支付大额交易 提升购物体验");
				playtype = type;
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "Diners");
				job.put("payment_name", "Diners Club");
				job.put("currency", "USD");
				
				currpayment = job.toString();
				currency = "USD";
				currpay_app_id = "Diners";
			}
			else if (type.equals("jcb"))
			{
				String cno = cardno.substring(cardno.length()-4, cardno.length());
				play_content_txt.setText("VISA xxxxxxx-"+cno+" "+cardname);
				validity_period_txt.setVisibility(View.VISIBLE);
				validity_period_txt.setText("有效期 "+ validity);
				discount_content_txt.setText("支付大额交易 提升购物体验");
				playtype = type;
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "JCB");
				job.put("payment_name", "JCB");
				job.put("currency", "USD");
				
				currpayment = job.toString();
				currency = "USD";
				currpay_app_id = "JCB";
			}
			else if (type.equals("ae"))
			{
				String cno = cardno.substring(cardno.length()-4, cardno.length());
				play_content_txt.setText("VISA xxxxxxx-"+cno+" "+cardname);
				validity_period_txt.setVisibility(View.VISIBLE);
				validity_period_txt.setText("有效期 "+ validity);
				discount_content_txt.setText("支付大额交易 提升购物体验");
				playtype = type;
				
				JSONObject job = new JSONObject();
				job.put("pay_app_id", "AMEX");
				job.put("payment_name", "AE");
				job.put("currency", "USD");
				
				currpayment = job.toString();
				currency = "USD";
				currpay_app_id = "AMEX";
			}
			
			updateEcSaPrice();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 点击支付
	 * @param v
	 */
	public void sumbitOrder(View v)
	{
		// Validates the input, builds the delivery and payment JSON, and posts createEcOrder. When
		// the payment section is visible, both an address and a payment id are required; with a
		// zero total only the address is required.
		try
		{
			// 先查看是否是0支付,等于0就不需要判断支付方式
			
			if (play_main_layout.getVisibility() == View.VISIBLE)
			{
				if (!selectAddress)
				{
					makeText("请选择收货地址");
					return;
				}
				if (currpay_app_id == null || currpay_app_id.equals(""))
				{
					
					makeText("请选择支付方式");
					return;
				}
			}
			else
			{
				if (!selectAddress)
				{
					makeText("请选择收货地址");
					return;
				}
			}
			
			showProgressDialog();
			
			Map<String, String> t = new HashMap<String, String>();
			
			// ship_area uses area when it is set and falls back to addr_region when area is null.
			if (curraddress.getArea() != null)
			{
				t.put("ship_area", curraddress.getArea());
			}
			else
			{
				t.put("ship_area", curraddress.getAddr_region());
			}
			t.put("ship_addr_area", curraddress.getAddr_area());
			t.put("ship_zip", curraddress.getZip());
			t.put("ship_name", curraddress.getName());
			t.put("ship_mobile", curraddress.getMobile());
			t.put("ship_tel", "");
			t.put("day", "仅工作日");
			t.put("specal_day", "");
			
			t.put("time_start", "上午");
			t.put("time_end", "下午");
			t.put("shipping_id", "1");
			t.put("cod_pay", "");
			t.put("ship_addr", curraddress.getAddr());
			JSONObject job = new JSONObject(t);
			
			Map<String, String> t2 = new HashMap<String, String>();
			t2.put("currency", "CNY");
			t2.put("pay_app_id", currpay_app_id);
			t2.put("ship_zip", "");
			t2.put("is_tax", "0");
			t2.put("title", "个人");
			t2.put("sub_title", "");
			t2.put("notes", "");
			t2.put("dis_point", integral_txt.getText().toString());
			
			JSONObject job2 = new JSONObject(t2);
			
			
			String url = "http://"+myapp.getIpaddress()+"/customize/control/createEcOrder;jsessionid="+myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("accesstoken", myapp.getAccesstoken());
			
			params.put("delivery", job.toString());
			params.put("payment", job2.toString());
			params.put("memo", "desc");
			params.put("order_type", "goods");
			// The md5_cart_info from the checkout response is sent with the order; it is read from
			// cartinfo, so the cart must have loaded first.
			params.put("md5_cart_info", cartinfo.getMd5_cart_info());
			
			TwitterRestClient.post(url, params,  new TextHttpResponseHandler()
			{
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					if (mypDialog != null)
					{
						mypDialog.dismiss();
					}
					// A failed request opens the checkout page with the timeout tag. orderno at
					// this point holds the value from an earlier successful submit, or null if
					// there was none.
					Intent intent = new Intent(SaSaSettlementActivity.this, CheckoutPageActivity.class);
					intent.putExtra("orderno", orderno);
					intent.putExtra("tag", "timeout");
					startActivity(intent);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject job = new JSONObject(responseString);
						
						if (job != null)
						{
							String message = job.getString("message");
							// A flag of true carries the order number and the pay total; any other
							// flag shows the server's message.
							if (job.getString("flag").equals("true"))
							{
								orderno = job.getString("orderno");
								totle = job.getString("paytotal");
								
								orderTitle = "SASA商品订单";
								orderDesc = "谢谢您的购买，本次订单总金额"+totle+"￥";
								
								// When the payment section is visible, the alipayin method starts
								// the in-app payment. Any other method posts the cart and points
								// refresh events, saves the payment type, opens the checkout page
								// with the error tag and closes this screen.
								if (play_main_layout.getVisibility() == View.VISIBLE)
								{
									if (currpay_app_id.equals("alipayin"))
									{
										openPayView(orderTitle, orderDesc, "0.08",orderno);
									}
									else
									{
										Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
										event.setTag("refreshShoppingCart");
										EventBus.getDefault().post(event);
										
										
										
										//保存最后一次支付类型
										saveSharedPerferences("upselectPlayType", playtype);
										
										Event.HometClassBtnClickEvent event2 = new Event.HometClassBtnClickEvent();
										event2.setTag("refreshMyPoint");
										EventBus.getDefault().post(event2);
										
										DecimalFormat decimalFormat=new DecimalFormat("0.00");
										SasaOrderDetail totleobj = cartinfo.getOrder_detail();
										Intent intent = new Intent(SaSaSettlementActivity.this, CheckoutPageActivity.class);//创建Intent对象
										intent.putExtra("orderno", orderno);
										intent.putExtra("tag", "error");
										intent.putExtra("cartlist", (Serializable)cartlist);
										intent.putExtra("totleprice", totleobj.getFinal_amount());
										intent.putExtra("goodstotleprice", totleobj.getCost_item());
										float ship = 0f;
										if (dufordership != null)
										{
											ship = dufordership.getMoney();
										}
										// Freight is formatted with two decimals, so it is 0.00
										// when dufordership is null.
										intent.putExtra("yunfei", decimalFormat.format(ship));
										startActivity(intent);
										finish();
									}
									
								}
								else
								{
									// A zero-total order counts as paid: it is reported with the
									// product string, the cart and points are refreshed, and the
									// checkout page opens with the success tag.
									ApplicationUtil.setOmnitureAddOrder(myapp.getMemberid(), omnitureOrderStr.toString(), orderno);
									Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
									event.setTag("refreshShoppingCart");
									EventBus.getDefault().post(event);
									
									
									Event.HometClassBtnClickEvent event2 = new Event.HometClassBtnClickEvent();
									event2.setTag("refreshMyPoint");
									EventBus.getDefault().post(event2);
									
									DecimalFormat decimalFormat=new DecimalFormat("0.00");
									SasaOrderDetail totleobj = cartinfo.getOrder_detail();
									Intent intent = new Intent(SaSaSettlementActivity.this, CheckoutPageActivity.class);//创建Intent对象
									intent.putExtra("orderno", orderno);
									intent.putExtra("tag", "success");
									intent.putExtra("cartlist", (Serializable)cartlist);
									intent.putExtra("totleprice", totleobj.getFinal_amount());
									intent.putExtra("goodstotleprice", totleobj.getCost_item());
									float ship = 0f;
									if (dufordership != null)
									{
										ship = dufordership.getMoney();
									}
									intent.putExtra("yunfei", decimalFormat.format(ship));
									startActivity(intent);
									finish();
								}
							}
							else
							{
								makeText(message);
							}
						}
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						if (mypDialog != null)
						{
							mypDialog.dismiss();
						}
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Saves playtype before the payment starts so the next checkout restores it. Then, only for
	 * alipayin, it starts AlipayClass with this activity as the callback, and the result arrives
	 * in alipayResult.
	 */
	public void openPayView(String orderTitle,String orderDesc,String price,String orderno)
	{
		try
		{
			//保存最后一次支付类型
			saveSharedPerferences("upselectPlayType", playtype);
			if (currpay_app_id.equals("alipayin"))
			{
				AlipayClass alipay = new AlipayClass(myapp, this, this);
				alipay.alipay(orderTitle, orderDesc, price, orderno);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Passes the ProductInfo as the product extra; the empty Bundle adds no further extras.
	 */
	public void loadProductDetailed(ProductInfo pr)
	{
		Intent intent =new Intent(this, ProductDetailedActivity.class);
		Bundle bundle =new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 添加收货地址信息
	 * @param v
	 */
	public void openAddressView(View v)
	{
		// The dialog shown here is dismissed by loadAddressData when the address list arrives.
		showProgressDialog();
		loadAddressData();
	}
	
	/**
	 * 使用优惠券
	 * @param v
	 */
	public void openUseCoupons(View v)
	{
		// Passes the cart checksum from cartinfo; the chosen coupon comes back as a
		// loadCouponsView event.
		Intent intent = new Intent(this, SaSaUseCouponsActivity.class);
		intent.putExtra("md5cartinfo", cartinfo.getMd5_cart_info());
		startActivity(intent);
	}
	
	/**
	 * 使用积分
	 * @param v
	 */
	public void openIntegralView(View v)
	{
		// Passes the order total, the usable points from point_dis and the points already applied;
		// the result comes back as a loadIntegralView event.
		Intent intent = new Intent(this, IntegralUseActivity.class);
		intent.putExtra("totalamount", totalamount);
		intent.putExtra("keInteger", cartinfo.getPoint_dis().getReal_usage_point());
		intent.putExtra("useIntegral", integral_txt.getText().toString());

		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void openPaymentMethod(View v)
	{
		// Passes the current type; the choice comes back as a selectPlayMode event, which
		// loadSelectPlayModth handles.
		Intent intent = new Intent(this, PaymentMethodActivity.class);
		intent.putExtra("playtype", playtype);
		startActivity(intent);
	}
	
	/**
	 * Always refreshes the points first, then branches on the status string. Status 9000 shows
	 * success, reports the order, refreshes the cart and opens the checkout page with the success
	 * tag. Status 8000 only shows a pending toast and keeps this screen open. Any other value
	 * refreshes the cart and opens the checkout page with the error tag. Both branches that open
	 * the page also finish this activity.
	 */
	@Override
	public void alipayResult(String resultStatus)
	{
		Event.HometClassBtnClickEvent event2 = new Event.HometClassBtnClickEvent();
		event2.setTag("refreshMyPoint");
		EventBus.getDefault().post(event2);
		
		if (TextUtils.equals(resultStatus, "9000"))
		{
			makeText("支付成功");
			ApplicationUtil.setOmnitureAddOrder(myapp.getMemberid(), omnitureOrderStr.toString(), orderno);
			Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
			event.setTag("refreshShoppingCart");
			EventBus.getDefault().post(event);
			
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			SasaOrderDetail totleobj = cartinfo.getOrder_detail();
			Intent intent = new Intent(this, CheckoutPageActivity.class);//创建Intent对象
			intent.putExtra("orderno", orderno);
			intent.putExtra("tag", "success");
			intent.putExtra("cartlist", (Serializable)cartlist);
			intent.putExtra("totleprice", totleobj.getFinal_amount());
			intent.putExtra("goodstotleprice", totleobj.getCost_item());
			float ship = 0f;
			if (dufordership != null)
			{
				ship = dufordership.getMoney();
			}
			intent.putExtra("yunfei", decimalFormat.format(ship));
			startActivity(intent);
			finish();
		}
		else
		{
			if (TextUtils.equals(resultStatus, "8000"))
			{
				Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			}
			else
			{
				
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
				event.setTag("refreshShoppingCart");
				EventBus.getDefault().post(event);
				
				DecimalFormat decimalFormat=new DecimalFormat("0.00");
				SasaOrderDetail totleobj = cartinfo.getOrder_detail();
				Intent intent = new Intent(this, CheckoutPageActivity.class);//创建Intent对象
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				intent.putExtra("cartlist", (Serializable)cartlist);
				intent.putExtra("totleprice", totleobj.getFinal_amount());
				intent.putExtra("goodstotleprice", totleobj.getCost_item());
				float ship = 0f;
				if (dufordership != null)
				{
					ship = dufordership.getMoney();
				}
				intent.putExtra("yunfei", decimalFormat.format(ship));
				startActivity(intent);
				finish();
			}
		}
	}
	
	
}
