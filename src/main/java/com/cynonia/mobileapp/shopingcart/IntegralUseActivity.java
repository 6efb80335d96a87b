/*
 * Lets the user choose how many points to apply to an order and shows the money they offset.
 * onCreate reads the total, the user's point balance and any earlier choice from the launching
 * intent, then asks the server for the order's pricing. The success callback sets the cap
 * (ordermaxIntegral) and the rate (discountRate), prefills the entry, and only then calls initView
 * to attach the text watcher. The watcher and the click handlers all read these same fields.
 * openConfirm posts the chosen points and price on the event bus and closes the screen.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.OrderDetail;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralUseActivity extends SurveyFinalActivity{
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(click = "openConfirm", id = R.id.comfig_btn)
	Button comfig_btn;
	@ViewInject(id = R.id.myintegral_txt)
	TextView myintegral_txt;
	@ViewInject(id = R.id.myintegral_price_txt)
	TextView myintegral_price_txt;
    @ViewInject(id = R.id.order_max_price)
    TextView order_max_price;
	@ViewInject(click = "useAllIntegral", id = R.id.place_txt)
	TextView place_txt;
	@ViewInject(id = R.id.integral_edit)
	EditText integral_edit;
	@ViewInject(id = R.id.price_edit)
	TextView price_edit;
	private String totalamount,useIntegral;
	private int myintegral;
	private int ordermaxIntegral;
	private double discountRate = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.integral_user_view);	    
	    head_title_txt.setText("使用积分");
	    ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"使用积分");
	    final Intent intent = getIntent();
		totalamount = intent.getStringExtra("totalamount");
		String keInteger = intent.getStringExtra("keInteger");
		useIntegral = intent.getStringExtra("useIntegral");
		// Integer.valueOf throws NumberFormatException when keInteger is missing or not a whole
		// number, so the intent must carry a numeric string.
		myintegral = Integer.valueOf(keInteger);
		updateEcSaPrice();
	}
	/**
	 * 根据使用的和送的算出真实的返回值
	 * 根据使用积分动态算出抵消的金额。
	 * */
	private void updateEcSaPrice() {
		try {
			showProgressDialog();
 	        // The session id is appended to the path as a jsessionid matrix parameter.
 	        String url = "http://"+myapp.getIpaddress()+"/customize/control/updateEcSaPrice;jsessionid="+myapp.getSessionId();
 	        RequestParams params = new RequestParams();
 	        params.put("accesstoken", myapp.getAccesstoken());
 	        params.put("pfid", myapp.getPfprofileId());
 	        TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
 				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// On failure only the dialog is closed: no fields are set, discountRate stays
					// 0 and initView is not reached, so no watcher is attached.
					if(mypDialog!=null){
						mypDialog.dismiss();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject job = new JSONObject(responseString);
						if(job.getString("flag").equals("true")){
							JSONObject result = job.getJSONObject("result");
						    JSONObject order_detail = result.getJSONObject("order_detail");
						    OrderDetail orderdetail = GsonUtils.fromJson(order_detail.toString(), OrderDetail.class);
						    //根据积分的方式与抵消的金额来动态计算;保留小数点1位
						    DecimalFormat df = new DecimalFormat("0.#");
						    myintegral_price_txt.setText("￥"+orderdetail.getTotal_real_dis_total_money());
						    // The cap is the discount money divided by the rate, truncated toward
						    // zero: 25 / 0.1 gives 250, and 25.5 / 0.2 = 127.5 gives 127. A zero
						    // rate makes divide throw ArithmeticException, so the rate must be
						    // non-zero.
						    ordermaxIntegral =  new BigDecimal(orderdetail.getTotal_dis_money()).divide(new BigDecimal(orderdetail.getDiscount_rate()), 0, BigDecimal.ROUND_DOWN).intValue();
						    discountRate = Double.valueOf( orderdetail.getDiscount_rate());
						    order_max_price.setText("￥"+orderdetail.getTotal_dis_money());
						    // An empty useIntegral means no earlier choice, so the entry is filled
						    // with the smaller of the cap and the balance. A cap of 250 and a
						    // balance of 400 give 250 points and a price of 25. useIntegral must
						    // be non-null for equals to run.
						    if(useIntegral.equals("")){
							    if(ordermaxIntegral < myintegral){
							    	integral_edit.setText(String.valueOf(ordermaxIntegral));
							    	 double intprice = Double.valueOf(ordermaxIntegral) * discountRate;
							    	 price_edit.setText(df.format(intprice));
							    }else{
							       	integral_edit.setText(String.valueOf(myintegral));
							       	double intprice = Double.valueOf(myintegral) * discountRate;
							       	price_edit.setText(df.format(intprice));
							    }
						    }else{
						    	integral_edit.setText(String.valueOf(useIntegral));
						    	double intprice = Double.valueOf(useIntegral) * discountRate;
						    	price_edit.setText(df.format(intprice)); 
						    }
						    // initView must come after the cap and rate are set, because the
						    // watcher's bounds and price use them.
						    initView();
						}
					    if(mypDialog!=null){
					    	mypDialog.dismiss();
					    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 键盘监听，同时根据控件的改变而重新计算。
	 * */
	private void initView() {
		try {
			// "0.0" always shows one decimal, so values the watcher writes look like "25.0",
			// unlike the "0.#" format in the callback.
			final DecimalFormat df = new DecimalFormat("0.0");
			myintegral_txt.setText(String.valueOf(myintegral));
		    double intprice = Double.valueOf(myintegral) * discountRate;
       	    // This replaces the price written in the callback with the full balance times the
       	    // rate.
       	    myintegral_price_txt.setText("￥"+df.format(intprice));
			integral_edit.addTextChangedListener(new TextWatcher(){
				// nums holds the text to restore when an entry goes over either limit.
				String nums = null;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						final int num = Integer.parseInt(s.toString());
						// Only values within both the balance and the cap update the price. At a
						// rate of 0.1, typing 30 shows "3.0".
						if (num<=myintegral && num<= ordermaxIntegral) {
							final float price = (float)num*(float)discountRate;
						    price_edit.setText(df.format(price));
						} else {
							String.valueOf(nums).toString();
						}
				    } catch (final NumberFormatException nfe) {
				    }
				}

				@Override
	    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    			nums = s.toString();
	    		}
	    		@Override
	    		public void afterTextChanged(Editable s) {
	    			// Empty or non-numeric text parses as 0, which passes the bound check, so nums
	    			// becomes "0" while the field stays as typed.
	    			int value = 0;
	    			try {
	    				value = Integer.parseInt(s.toString());
	    			} catch (final NumberFormatException nfe) {
	    				
	    			}
	    			if (value <= myintegral && value <= ordermaxIntegral) {
	    				nums = String.valueOf(value);
	    			} else {
	    				// setText runs the watcher again; that nested pass sees the restored
	    				// in-range text and stops there.
	    				integral_edit.setText(String.valueOf(nums));
	    			}
	    		}
	    	});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
    /***
     * 根据积分方式的比例动态算出最高的额度
     * */
	private void getOrderAvailableIntegral() {
     	   // Asks the server for the most points usable on totalamount for this member.
     	   String url = "http://"+myapp.getIpaddress()+"/customize/control/getECMaxdeductmember;jsessionid="+myapp.getSessionId();
 	       RequestParams params = new RequestParams();
 	       params.put("totalamount", totalamount);
 	       params.put("memberid",myapp.getMemberid());
 	       TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
 					
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					if(responseString!=null&&!responseString.equals("")){
						JSONObject job = new JSONObject(responseString);
						// The server's "point" value replaces the cap derived from the pricing
						// call.
						ordermaxIntegral = job.getInt("point");
						final DecimalFormat df = new DecimalFormat("0.0");
					    double intprice = Double.valueOf(ordermaxIntegral) * discountRate;
					    // The cap is shown here as points times rate with "0.0" and no currency
					    // sign.
					    order_max_price.setText(df.format(intprice));
						// The cap is compared with the balance held by myapp, while the else
						// branch fills in myintegral.
						if(ordermaxIntegral < myapp.getMyPoint()){
					    	integral_edit.setText(String.valueOf(ordermaxIntegral));
					    	 double intprice2 = Double.valueOf(ordermaxIntegral) * discountRate;
					    	 price_edit.setText(df.format(intprice2));
					    }else{
					       	integral_edit.setText(String.valueOf(myintegral));
					       	double intprice2 = Double.valueOf(myintegral) * discountRate;
					       	price_edit.setText(df.format(intprice2));
					    }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 返回给订单的保存按钮
	 * */
	public void openConfirm(View v){
		// Both values are sent as currently shown; the text watcher is what keeps them within the
		// limits.
		String integral = integral_edit.getText().toString();
		String price = price_edit.getText().toString();
		Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
		 // Subscribers tell this event apart by the "loadIntegralView" tag.
		 event.setTag("loadIntegralView");
		 event.setPrice("￥"+price);
		 event.setIntegral(integral);
		 EventBus.getDefault().post(event);
	    finish();
	}
 	/**
 	 * 使用个人所有积分来动态计算
 	 * */
	public void useAllIntegral(View v) {
		 final DecimalFormat df = new DecimalFormat("0.0");
	    // This uses the same smaller-of-cap-and-balance rule as the load callback. setText also
	    // passes through the watcher's bounds.
	    if(ordermaxIntegral < myapp.getMyPoint()){
	    	integral_edit.setText(String.valueOf(ordermaxIntegral));
	    	 double intprice = Double.valueOf(ordermaxIntegral) * discountRate;
	    	 price_edit.setText(df.format(intprice));
	    }else{
	       	integral_edit.setText(String.valueOf(myintegral));
	       	double intprice = Double.valueOf(myintegral) * discountRate;
	       	price_edit.setText(df.format(intprice));
	    }
	}
}
