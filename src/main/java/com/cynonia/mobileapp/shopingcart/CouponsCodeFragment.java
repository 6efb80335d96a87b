/*
 * Looks up a coupon by the code the user types and lets the user apply it to the cart. Pressing
 * the keyboard's Done action calls loadCouponsContainer, which GETs the matching coupon list and
 * stores each parsed coupon in the shared field item, rendering it through loadItemDeta. The use
 * button then calls openUseCoupons, which POSTs item's number to the cart endpoint. On "succ" it
 * posts a DeliveryAddressEvent and finishes the host activity; otherwise it shows the server
 * message in a reusable alert dialog. Because openUseCoupons reads item, it depends on an earlier
 * successful lookup.
 */
package com.cynonia.mobileapp.shopingcart;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.dataobject.CouponsItem;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsCodeFragment extends BaseFragment implements HGAlertDlg.HGAlertDlgClickListener{
	private String tag,md5cartinfo;
	private LinearLayout pice_rl,coupons_content_layout,use_msg_layout,coupons_emyet_layout;
	private TextView price_txt,instructions_txt,no_txt,desc_txt,lable_txt,lable2_txt,lable3_txt,cuopons_emyet_lable;
	private RelativeLayout zhe_rl;
	private TextView zhe_txt;
	private EditText coupons_code_txt;
	private ImageView goods_img;
	private Button use_btn;
	private CouponsItem item;
	private HGAlertDlg dlg;
	/**
	 * The values are stored as fragment arguments so they survive recreation, and onCreate reads
	 * them back. The "" fallback applies only when the whole bundle is null; a missing key still
	 * yields null.
	 */
	public static CouponsCodeFragment newInstance(String tag,String md5cartinfo) {
		CouponsCodeFragment newFragment = new CouponsCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag",tag);
		bundle.putString("md5cartinfo",md5cartinfo);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		final Bundle args = getArguments();
		tag = (args != null ? args.getString("tag") : "");
		md5cartinfo = (args != null ? args.getString("md5cartinfo") : "");
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		View v= inflater.inflate(R.layout.coupons_code_view, container, false);
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are bound and listeners attached here, before super, so they exist before any
		// lookup can run.
		loadView(view);
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("onActivityCreated = ");
		super.onActivityCreated(savedInstanceState);
	}
	

	@Override
	public String getFragmentName() {
		return null;
	}
	
	private void loadCouponsContainer(){
		try {
			// The code is captured once and kept final, so the not-found message names the code
			// that was sent, even if the field is edited while the request runs.
			final String couponcode=coupons_code_txt.getText().toString();
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/getMyEcCouponList;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("couponcode", couponcode);
			params.put("page", "1");
			params.put("member_id", myapp.getMemberid());
			TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
					// A failed request only dismisses the progress dialog. Whatever coupon or
					// empty state was showing before remains.
					if (mypDialog != null) {mypDialog.dismiss();}
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
						JSONObject job=new JSONObject(arg2);
						// A missing "result" key and a non-"success" value are handled the same
						// way: the empty-state message naming the code is shown and the coupon
						// card is hidden.
						if(job.has("result")){
							if(job.getString("result").equals("success")){
							coupons_emyet_layout.setVisibility(LinearLayout.GONE);
							coupons_content_layout.setVisibility(LinearLayout.VISIBLE);
							JSONArray arr= job.getJSONArray("couponlist");
							// Each array entry replaces item and re-renders the card, so after the
							// loop both the view and item hold the last coupon. An empty array
							// shows the card without refreshing its contents.
							for(int i=0;i<arr.length();i++){
								JSONObject cjob=arr.getJSONObject(i);
								item = GsonUtils.fromJson(cjob.toString(),CouponsItem.class);
								item.setType(tag);
								// Start and end times arrive as seconds and are multiplied by 1000
								// to get milliseconds. A non-numeric value throws and is caught
								// below, which also dismisses the dialog.
								Date sdate = new Date(Long.valueOf(item.getStartTime())*1000);
								Date edate = new Date(Long.valueOf(item.getEndTime())*1000);
								Date cdate = new Date();
								int day = getIntervalDays(cdate, sdate);
							    int day2 =getIntervalDays(cdate, edate);
							    // A positive day count to the start fills the "starts in" value.
							    // Otherwise, a positive count to the end fills the "days left"
							    // value. When neither is positive, both stay empty and
							    // loadItemDeta falls back to other labels.
							    if(day>0){
							    	 item.setStart(""+day);
							     }else if(day2>0){
							    	 item.setSurplus(""+day2);
							     }
							     // endTime is overwritten with the formatted date only after both
							     // day counts are computed, because the fallback label in
							     // loadItemDeta shows this formatted value.
							     item.setEndTime(format.format(edate));
								loadItemDeta();	
							}							
							}else{
								coupons_emyet_layout.setVisibility(LinearLayout.VISIBLE);
								cuopons_emyet_lable.setText("没有找到 "+couponcode+" 优惠券");
								coupons_content_layout.setVisibility(LinearLayout.GONE);
							}
						}else{
							coupons_emyet_layout.setVisibility(LinearLayout.VISIBLE);
							cuopons_emyet_lable.setText("没有找到 "+couponcode+" 优惠券");
							coupons_content_layout.setVisibility(LinearLayout.GONE);
						}
						
						if (mypDialog != null) {
							mypDialog.dismiss();
						} 
					} catch (Exception e) {
						e.printStackTrace();
						if (mypDialog != null) {mypDialog.dismiss();}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	public void loadView(View v) {
		try {
			pice_rl=(LinearLayout) v.findViewById(R.id.pice_rl);
			price_txt=(TextView) v.findViewById(R.id.price_txt);
			zhe_rl=(RelativeLayout) v.findViewById(R.id.zhe_rl);
			zhe_txt=(TextView) v.findViewById(R.id.zhe_txt);
			goods_img=(ImageView) v.findViewById(R.id.goods_img);
			desc_txt=(TextView) v.findViewById(R.id.desc_txt);
			no_txt=(TextView) v.findViewById(R.id.no_txt);
			use_msg_layout=(LinearLayout) v.findViewById(R.id.use_msg_layout);
			lable_txt=(TextView) v.findViewById(R.id.lable_txt);
			lable2_txt=(TextView) v.findViewById(R.id.lable2_txt);
			lable3_txt=(TextView) v.findViewById(R.id.lable3_txt);
			instructions_txt=(TextView) v.findViewById(R.id.instructions_txt);
			use_btn=(Button) v.findViewById(R.id.use_btn);
			coupons_content_layout=(LinearLayout) v.findViewById(R.id.coupons_content_layout);
			coupons_emyet_layout=(LinearLayout) v.findViewById(R.id.coupons_emyet_layout);
			cuopons_emyet_lable=(TextView) v.findViewById(R.id.cuopons_emyet_lable);
			coupons_code_txt=(EditText) v.findViewById(R.id.coupons_code_txt);
			coupons_code_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				    // Only the Done action triggers a lookup. Returning false leaves the action to
				    // the editor's default handling.
				    if (actionId == EditorInfo.IME_ACTION_DONE) {
				    	loadCouponsContainer();
				    }
					return false;
				}
			});
			use_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUseCoupons(v);
				}
			});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	} 
	
	public void loadItemDeta(){
		try {
			// The badge uses a fixed priority: a non-empty price first, then a non-empty fold
			// value shown with "折" appended, and otherwise a 70×70 image loaded from the image
			// host with a thumbnail query suffix.
			if(item.getPrice()!=null && !item.getPrice().equals("")){
				goods_img.setVisibility(LinearLayout.GONE);
				pice_rl.setVisibility(LinearLayout.VISIBLE);
				zhe_rl.setVisibility(LinearLayout.GONE);
				price_txt.setText(item.getPrice());
			}else if(item.getFold()!=null && !item.getFold().equals("")){
				goods_img.setVisibility(LinearLayout.GONE);
				pice_rl.setVisibility(LinearLayout.GONE);
				zhe_rl.setVisibility(LinearLayout.VISIBLE);
				zhe_txt.setText(item.getFold()+"折");
			}else{
				pice_rl.setVisibility(LinearLayout.GONE);
				zhe_rl.setVisibility(LinearLayout.GONE);	
				goods_img.setVisibility(LinearLayout.VISIBLE);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(70, 70);
				goods_img.setLayoutParams(lp1);
				String url=myapp.getImageAddress2()+item.getImgurl()+ "?imageMogr2/thumbnail/!75p";
				ImageLoader.getInstance().displayImage(url,goods_img);
			}
			desc_txt.setText(item.getDesc());
			no_txt.setText(item.getCouponsNo());
			no_txt.setVisibility(LinearLayout.VISIBLE);
			// The validity label follows a fixed priority: days remaining, then days until start,
			// then usage time, then the formatted end date.
			if(item.getSurplus()!=null && !item.getSurplus().equals("")){
				lable_txt.setText("还剩");
				lable2_txt.setText(item.getSurplus());
				lable3_txt.setText("天");
			}else if(item.getStart()!=null && !item.getStart().equals("")){
				lable_txt.setText("尚余");
				lable2_txt.setText(item.getStart());
				lable3_txt.setText("天开始");
			}else if(item.getUseTime()!=null && !item.getUseTime().equals("")){
				lable_txt.setText("使用时间 "+item.getUseTime());
				lable2_txt.setText("");
				lable3_txt.setText("");
			}else{
				lable_txt.setText("有效期至"+item.getEndTime());
				lable2_txt.setText("");
				lable3_txt.setText("");
			}
			instructions_txt.setText(Html.fromHtml(item.getUseInstructions()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	/**
	 * item must already hold a looked-up coupon, since its number is sent as goodsid. Area and
	 * quantity are fixed at "1", and md5cartinfo comes from the fragment arguments.
	 */
	public void openUseCoupons(final View v) {
		try {
			showProgressDialog();
			String url = "http://" + myapp.getIpaddress() + "/customize/control/addEcSaSaCart;jsessionid="+ myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("memberid", myapp.getMemberid());
			params.put("accesstoken", myapp.getAccesstoken());
			params.put("goodsid", item.getCouponsNo());
			params.put("area_id", "1");
			params.put("number", "1");
			params.put("type", "coupon");
			params.put("md5cartinfo", md5cartinfo);			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
					if (mypDialog != null) {mypDialog.dismiss();}
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						final JSONObject result = new JSONObject(arg2);
						// Any "msg" other than "succ" is shown to the user. A missing "msg" key
						// throws JSONException, and the finally block still dismisses the progress
						// dialog.
						if (!result.getString("msg").equals("succ")) {
							String message=result.getString("msg");
							openDelView(message);
						} else {
						// The event carries the coupon's description and number with tag
						// "loadCouponsView" for subscribers. The host activity is then finished.
						Event.DeliveryAddressEvent event=new Event.DeliveryAddressEvent();
						event.setTag("loadCouponsView");
						event.setCouponsName(item.getDesc());
						event.setCouponsNo(item.getCouponsNo());
						EventBus.getDefault().post(event);
						getActivity().finish();
						}
						if (mypDialog != null) {mypDialog.dismiss();} 
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						if (mypDialog != null) {mypDialog.dismiss();} 
					}
				}
			});			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void openDelView(String str) {
		// One dialog is reused. The first call creates it with no title; later calls replace its
		// text and show it again.
		if (dlg == null) {
			dlg = HGAlertDlg.showDlg(null, str,getActivity(), this);
			dlg.setMessageContentTextColor("#444444");
		} else {
			dlg.setMessageContentText(str);
			dlg.setMessageContentTextColor("#444444");
			dlg.show();
		}
	}
	
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// Confirming closes the host activity. Cancelling drops the dialog reference, so the next
		// error message builds a new dialog.
		if (isConfirm) {
			getActivity().finish();
		} else {
			dlg = null;
		}
	}
}
