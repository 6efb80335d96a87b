/*
 * Lets the user pick one of seven payment options, then either reports the choice back or moves an
 * existing order on to payment. The choice is kept as an option key in selectPlay, three server
 * codes (currpay_app_id, currPayment, currPaymethod) and the highlighted icon in currIcon.
 * initView seeds them from the "playtype" extra, and each click handler moves the highlight and
 * resets all four. openComfig branches on whether an order number was passed in: without one it
 * posts the choice or opens PayCreditEditActivity for card options; with one it updates the
 * order's method on the server when the choice changed, then goes through loadPayValue to payment
 * or the checkout page.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.play.AlipayClass;
import com.cynonia.mobileapp.util.play.AlipayResultInterface;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONObject;

public class PaymentMethodActivity extends SurveyFinalActivity implements AlipayResultInterface {

	@ViewInject(click = "clickAlipay", id = R.id.zhifubao_lay)
	LinearLayout zhifubao_lay;
	@ViewInject(id = R.id.zhifubao_icon_img)
	ImageView zhifubao_icon_img;

	@ViewInject(click = "clickWeChatPlay", id = R.id.weixin_lay)
	LinearLayout weixin_lay;
	@ViewInject(id = R.id.weixin_icon_img)
	ImageView weixin_icon_img;
	
	@ViewInject(click = "clickVisaPlay", id = R.id.visa_layout)
	LinearLayout visa_layout;
	@ViewInject(id = R.id.visa_icon_img)
	ImageView visa_icon_img;
	
	@ViewInject(click = "clickMasterCardPlay", id = R.id.MasterCard_layout)
	LinearLayout MasterCard_layout;
	@ViewInject(id = R.id.MasterCard_icon_img)
	ImageView MasterCard_icon_img;
	
	@ViewInject(click = "clickDinersClubPlay", id = R.id.DinersClub_layout)
	LinearLayout DinersClub_layout;
	@ViewInject(id = R.id.DinersClub_icon_img)
	ImageView DinersClub_icon_img;
	
	@ViewInject(click = "clickjcbPlay", id = R.id.jcb_layout)
	LinearLayout jcb_layout;
	@ViewInject(id = R.id.jcb_icon_img)
	ImageView jcb_icon_img;
	
	@ViewInject(click = "clickaePlay", id = R.id.ae_layout)
	LinearLayout ae_layout;
	@ViewInject(id = R.id.ae_icon_img)
	ImageView ae_icon_img;
	
	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	
	@ViewInject(click = "openComfig", id = R.id.comfig_btn)
	Button comfig_btn;
	
	@ViewInject(id = R.id.shangci_play_txt)
	TextView shangci_play_txt;
	
	@ViewInject(id = R.id.shangci_wxplay_txt)
	TextView shangci_wxplay_txt;
	
	@ViewInject(id = R.id.shangci_ylplay_txt)
	TextView shangci_ylplay_txt;
	

	/**
	 * selectPlay is the chosen option key. oldPlay keeps the key as received so openComfig can
	 * tell whether the user changed it. orderno, ordertotle and omnitureOrderStr stay null when
	 * their extras are absent.
	 */
	private String selectPlay,orderno,ordertotle,omnitureOrderStr,oldPlay;
	
	/**
	 * Server codes for the chosen option, sent by updatOrderPlayMethod and checked by openPayView;
	 * "visa" maps to VISA / paydollar / VISA, while "alipay" maps to alipayin / alipayin / empty.
	 */
	private String currPayment,currPaymethod,currpay_app_id;
	private TextView currShanTxt;
	/**
	 * Icon of the currently highlighted option; every click handler first resets it to the
	 * unselected drawable, so initView has to set it before any tap.
	 */
	private ImageView currIcon;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payment_method_view);
		head_title_txt.setText("选择支付方式");
		 //OMNITURE START
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "选择支付方式");
		//OMNITURE END
		Intent intent = getIntent();
		selectPlay = intent.getStringExtra("playtype");
		if (intent.hasExtra("orderno")) {
			orderno = intent.getStringExtra("orderno");
		}
		if (intent.hasExtra("ordertotle")) {
			ordertotle = intent.getStringExtra("ordertotle");
		}
		if (intent.hasExtra("omnitureOrderStr")) {
			omnitureOrderStr = intent.getStringExtra("omnitureOrderStr");
		}
		// Taken before initView, which may replace an empty key with "alipay", so oldPlay holds
		// the value exactly as received.
		oldPlay = selectPlay;
		initView();
	}

	public void initView() {
		try {
			// Each recognised key highlights its icon, shows its accompanying text view and sets
			// the matching server codes. The five card keys share shangci_ylplay_txt and the
			// "paydollar" payment code and differ only in paymethod. A key that matches no branch
			// leaves all selection fields unset.
			if (selectPlay != null && !selectPlay.equals("")) {
				if (selectPlay.equals("alipay")) {
					currIcon = zhifubao_icon_img;
					zhifubao_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_play_txt.setVisibility(View.VISIBLE);
					// The tracked text view is hidden and replaced only when one is already
					// tracked and it is a different view; while currShanTxt is null it stays null
					// here.
					if(currShanTxt != null && shangci_play_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_play_txt;
					}
					currpay_app_id = "alipayin";
					currPayment = "alipayin";
					currPaymethod = "";
				} else if (selectPlay.equals("weChat")) {
					currIcon = weixin_icon_img;
					weixin_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_wxplay_txt.setVisibility(View.VISIBLE);
					if(currShanTxt != null && shangci_wxplay_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_wxplay_txt;
					}
					currpay_app_id = "WECHAT";
					currPayment = "WECHAT";
					currPaymethod = "";
				} else if (selectPlay.equals("visa")) {
					currIcon = visa_icon_img;
					visa_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_ylplay_txt.setVisibility(View.VISIBLE);
					if(currShanTxt != null && shangci_ylplay_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_ylplay_txt;
					}
					currpay_app_id = "VISA";
					currPayment = "paydollar";
					currPaymethod = "VISA";
				} else if (selectPlay.equals("MasterCard")) {
					currIcon = MasterCard_icon_img;
					MasterCard_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_ylplay_txt.setVisibility(View.VISIBLE);
					if(currShanTxt != null && shangci_ylplay_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_ylplay_txt;
					}
					currpay_app_id = "Master";
					currPayment = "paydollar";
					currPaymethod = "Master";
				}else if (selectPlay.equals("DinersClub")) {
					currIcon = DinersClub_icon_img;
					DinersClub_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_ylplay_txt.setVisibility(View.VISIBLE);
					if(currShanTxt != null && shangci_ylplay_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_ylplay_txt;
					}
					currpay_app_id = "Diners";
					currPayment = "paydollar";
					currPaymethod = "Diners";
				} else if (selectPlay.equals("jcb")) {
					currIcon = jcb_icon_img;
					jcb_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_ylplay_txt.setVisibility(View.VISIBLE);
					if(currShanTxt != null && shangci_ylplay_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_ylplay_txt;
					}
					currpay_app_id = "JCB";
					currPayment = "paydollar";
					currPaymethod = "JCB";
				}else if (selectPlay.equals("ae")) {
					currIcon = ae_icon_img;
					ae_icon_img.setImageResource(R.drawable.play_select_icon);
					shangci_ylplay_txt.setVisibility(View.VISIBLE);
					if(currShanTxt != null && shangci_ylplay_txt.getId() != currShanTxt.getId()) {
						currShanTxt.setVisibility(View.GONE);
						currShanTxt = shangci_ylplay_txt;
					}
					currpay_app_id = "AMEX";
					currPayment = "paydollar";
					currPaymethod = "AMEX";
				}
			}else {
				// No preset key: the screen defaults to "alipay" and starts tracking its text
				// view, whose visibility is left as the layout sets it.
				currIcon = zhifubao_icon_img;
				selectPlay = "alipay";
				zhifubao_icon_img.setImageResource(R.drawable.play_select_icon);
				currShanTxt = shangci_play_txt;
				currpay_app_id = "alipayin";
				currPayment = "alipayin";
				currPaymethod = "";
			}
		}catch(Exception ex) {
			// Any exception is only logged, leaving whatever selection fields were set before it.
			ex.printStackTrace();
		}	
	}
	
	/**
	 * 支付宝支付
	 */
	public void clickAlipay(View view) {
		// Un-highlight the previous choice before highlighting this one, so the old choice loses
		// the selected drawable; tapping the same option just resets and re-sets it.
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		zhifubao_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "alipay";
		currIcon = zhifubao_icon_img;
		
		currpay_app_id = "alipayin";
		currPayment = "alipayin";
		currPaymethod = "";
	}

	/**
	 * 微信支付
	 */
	public void clickWeChatPlay(View view) {
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		weixin_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "weChat";
		currIcon = weixin_icon_img;
		
		currpay_app_id = "WECHAT";
		currPayment = "WECHAT";
		currPaymethod = "";
	}
	
	/**
	 * Visa信用卡支付
	 * @param view
	 */
	public void clickVisaPlay(View view) {
		// Card options only record the choice here; card details are collected later by
		// PayCreditEditActivity when no order exists yet.
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		visa_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "visa";
		currIcon = visa_icon_img;
		
		currpay_app_id = "VISA";
		currPayment = "paydollar";
		currPaymethod = "VISA";
	}
	
	/**
	 * MasterCard信用卡支付
	 * @param view
	 */
	public void clickMasterCardPlay(View view) {
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		MasterCard_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "MasterCard";
		currIcon = MasterCard_icon_img;
		
		currpay_app_id = "Master";
		currPayment = "paydollar";
		currPaymethod = "Master";
	}

	/**
	 * DinersClub信用卡支付
	 * @param view
	 */
	public void clickDinersClubPlay(View view) {
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		DinersClub_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "DinersClub";
		currIcon = DinersClub_icon_img;
		
		currpay_app_id = "Diners";
		currPayment = "paydollar";
		currPaymethod = "Diners";
	}
	
	/**
	 * jcb信用卡支付
	 * @param view
	 */
	public void clickjcbPlay(View view) {
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		jcb_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "jcb";
		currIcon = jcb_icon_img;
		
		currpay_app_id = "JCB";
		currPayment = "paydollar";
		currPaymethod = "JCB";
	}
	
	/**
	 * ae信用卡支付
	 * @param view
	 */
	public void clickaePlay(View view) {
		currIcon.setImageResource(R.drawable.sasa_check_icon);
		ae_icon_img.setImageResource(R.drawable.play_select_icon);
		selectPlay = "ae";
		currIcon = ae_icon_img;
		
		currpay_app_id = "AMEX";
		currPayment = "paydollar";
		currPaymethod = "AMEX";
	}
	
	/**
	 * 下一步事件
	 * @param view
	 */
	public void openComfig(View view) {
		// Trace: "weChat" with no order posts the key and closes; "visa" with no order fails all
		// three tests and opens the card form; any option with an order number takes the server
		// path, card options included.
		if(selectPlay.equals("alipay") || selectPlay.equals("weChat") || !TextUtils.isEmpty(orderno)) {  //支付宝支付或者微信支付，或已有订单
			if(TextUtils.isEmpty(orderno)) {
				//保存支付方式
				Event.DeliveryAddressEvent e = new Event.DeliveryAddressEvent();
				e.setTag("selectPlayMode");
				e.setPlayType(selectPlay);
				// Only the option key is sent on this path; on the card path,
				// PayCreditEditActivity sends number, name and validity under the same tag.
				EventBus.getDefault().post(e);
				finish();
			}else {
				// The server is updated only when the choice differs from the one received; an
				// unchanged choice skips the request and goes straight to payment.
				if(!oldPlay.equals(selectPlay)) {
					updatOrderPlayMethod();
				}else {
					loadPayValue();
				}
			}
            
		}else {  //信用卡支付，调到填写信用卡界面pay_credit_edit_view
			 // This screen finishes, so the event posted by PayCreditEditActivity, not a result
			 // returned here, carries the card choice onward.
			 Intent intent = new Intent(this,PayCreditEditActivity.class);
			 intent.putExtra("playtype", selectPlay);
			 startActivity(intent);
			 finish();
		}
	}
	
	/**
	 * 修改订单的支付方式
	 */
	public void updatOrderPlayMethod() {
		try {
			showProgressDialog();
			// The session id is appended to the path as a jsessionid parameter, and the GET
			// request carries the order number, payment and paymethod codes.
			String url = "http://" + myapp.getIpaddress() + "/customize/control/updateOrderPlayMethod;jsessionid=" + myapp.getSessionId();
			RequestParams params = new RequestParams();
			
			params.put("orderno", orderno);
			params.put("payment", currPayment);
			params.put("paymethod", currPaymethod);
			
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				
			@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						if(responseString != null && !responseString.equals("")) {
							JSONObject json = new JSONObject(responseString); 
							// getString throws when "flag" is missing; that lands in the catch
							// below, which shows the same failure toast.
							String succ = json.getString("flag");
							if(succ.equals("true")) {
								//通知订单修改支付方式，并刷新订单列表
								Event.OrderEvent e = new Event.OrderEvent();
								e.setTag("orderPaymentSuccess");
								EventBus.getDefault().post(e);
								loadPayValue();
	 						}else {
								makeText("修改支付方式失败");
							}
						}else {
							makeText("修改支付方式失败");
						}
						// The progress dialog is dismissed on every outcome; on success this
						// happens after loadPayValue has already run.
						if(mypDialog != null) {
							mypDialog.dismiss();
						}
					}catch(Exception e) {
						e.printStackTrace();
						if(mypDialog != null) {
							mypDialog.dismiss();
						}
						makeText("修改支付方式失败");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					if(mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("修改支付方式失败");
				}
		   });
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void loadPayValue() {
		try {
			// Only "alipay" pays in-app. The other six keys each open CheckoutPageActivity with
			// the order number and tag "error" and close this screen. An unmatched key does
			// nothing.
			if(selectPlay.equals("alipay")) {
				openPayView();   //支付宝支付
	 		}else if(selectPlay.equals("weChat")) {  //微信支付
	 			Intent intent = new Intent(this,CheckoutPageActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				startActivity(intent);
				finish();
	 		}else if(selectPlay.equals("visa")) {   //Visa信用卡支付
	 			Intent intent = new Intent(this,CheckoutPageActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				startActivity(intent);
				finish();
			}else if(selectPlay.equals("MasterCard")) {    //Master信用卡支付
				Intent intent = new Intent(this,CheckoutPageActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				startActivity(intent);
				finish();
			}else if(selectPlay.equals("DinersClub")) {  //DinersClub信用卡支付
				Intent intent = new Intent(this,CheckoutPageActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				startActivity(intent);
				finish();
			}else if(selectPlay.equals("jcb")) {   //jcb信用卡支付
				Intent intent = new Intent(this,CheckoutPageActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				startActivity(intent);
				finish();
			}else if(selectPlay.equals("ae")) {   //ae信用卡支付
				Intent intent = new Intent(this,CheckoutPageActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("tag", "error");
				startActivity(intent);
				finish();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void openPayView() {
		try {
			//支付方式先保存到本地
			saveSharedPerferences("upselectPlayType", selectPlay);
			
			// With ordertotle "128.00", the description ends in "128.00￥".
			String orderdescript = "谢谢您的购买，本次订单总金额"+ordertotle+"￥";
			// The "alipay" choice always sets currpay_app_id to alipayin, so this test passes on
			// that path; this activity is passed as the result callback.
			if(currpay_app_id.equals("alipayin")) {
				new AlipayClass(myapp,this,this).alipay("SASA商品订单", orderdescript, ordertotle, orderno);
			}
			 
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Callback from AlipayClass with the payment result; the body is empty, so nothing here reacts
	 * to it.
	 */
	@Override
	public void alipayResult(String alipayresult) {
		
	}
}
