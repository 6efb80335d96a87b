/*
 * Lets the member pick a coupon for the checkout, by code in the embedded CouponsCodeFragment or
 * from a list the server sends. onCreate reads the cart key, hands it to the code fragment, wires
 * the list to the adapter and starts loadMyCoupons. A tap on a row passes that row's item to
 * useCoupons. The screen closes only after the server accepts the coupon.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.SaSaCouponsAdapter;
import com.cynonia.mobileapp.util.dataobject.CouponsItem;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用优惠券
 * <p>
 * The coupons the checkout can take: a coupon code typed in (CouponsCodeFragment), or one of the
 * member's own coupons listed below it. A chosen coupon is put in the cart (for the cart of the
 * "md5cartinfo" extra); the checkout hears of it by a DeliveryAddressEvent tagged
 * "loadCouponsView" and this screen closes.
 */
public class SaSaUseCouponsActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.coupons_list_view)
	ListView coupons_list_view;
	@ViewInject(id = R.id.coupons_empty_txt)
	TextView coupons_empty_txt;

	/**
	 * The cart key from the "md5cartinfo" extra. The same value goes to the code fragment and to
	 * each addEcSaSaCart request, so both ways of choosing act on one cart.
	 */
	private String md5cartinfo;
	/**
	 * This list is shared with mAdapter. loadMyCoupons clears and refills it in place, then
	 * notifies the adapter, so a position in the click listener indexes straight into it.
	 */
	private final List<CouponsItem> couponlist = new ArrayList<CouponsItem>();
	private SaSaCouponsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sasa_use_coupons_view);
		head_title_txt.setText("使用优惠券");
		Intent intent = getIntent();
		md5cartinfo = intent.getStringExtra("md5cartinfo");

		getSupportFragmentManager().beginTransaction()
				.add(R.id.coupons_code_layout, CouponsCodeFragment.newInstance("1", md5cartinfo)).commit();

		mAdapter = new SaSaCouponsAdapter(this, couponlist, myapp, R.layout.sasa_coupons_item);
		coupons_list_view.setAdapter(mAdapter);
		coupons_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				useCoupons(couponlist.get(position));
			}
		});
		loadMyCoupons();
	}

	/** The member's coupons (getMyEcCouponList without a code). */
	private void loadMyCoupons() {
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress() + "/customize/control/getMyEcCouponList;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		// An empty code asks for the member's own coupons, and only the first page is requested.
		params.put("couponcode", "");
		params.put("page", "1");
		params.put("member_id", myapp.getMemberid());
		TwitterRestClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// The list is cleared before parsing, so a reply whose result is not "success"
					// leaves it empty and shows the empty text.
					couponlist.clear();
					JSONObject job = new JSONObject(responseString);
					if ("success".equals(job.optString("result"))) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
						JSONArray arr = job.getJSONArray("couponlist");
						Date now = new Date();
						for (int i = 0; i < arr.length(); i++) {
							CouponsItem item = GsonUtils.fromJson(arr.getJSONObject(i).toString(), CouponsItem.class);
							item.setType("1");
							// The server's times are Unix seconds held in strings, hence the
							// factor of 1000 to reach milliseconds.
							Date sdate = new Date(Long.valueOf(item.getStartTime()) * 1000);
							Date edate = new Date(Long.valueOf(item.getEndTime()) * 1000);
							int day = getIntervalDays(now, sdate);
							int day2 = getIntervalDays(now, edate);
							// A coupon that has not begun gets the whole days until it starts; a
							// running one gets the whole days it has left. With the start 3.5 days
							// ahead, day is 3 and start is "3". With the start passed and the end
							// 2.2 days ahead, day2 is 2 and surplus is "2".
							if (day > 0) {
								item.setStart("" + day);
							} else if (day2 > 0) {
								item.setSurplus("" + day2);
							}
							// From here on, endTime holds the formatted end date rather than
							// seconds.
							item.setEndTime(format.format(edate));
							couponlist.add(item);
						}
					}
					mAdapter.notifyDataSetChanged();
					coupons_empty_txt.setVisibility(couponlist.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs outside the try, so a reply that fails to parse still closes the
				// dialog.
				dismissDialog();
			}
		});
	}

	/** Puts the coupon in the cart; the checkout takes it when that succeeds. */
	private void useCoupons(final CouponsItem item) {
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress() + "/customize/control/addEcSaSaCart;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("memberid", myapp.getMemberid());
		params.put("accesstoken", myapp.getAccesstoken());
		// The coupon goes into the cart like a goods line: its number as goodsid, type "coupon"
		// and quantity 1.
		params.put("goodsid", item.getCouponsNo());
		params.put("area_id", "1");
		params.put("number", "1");
		params.put("type", "coupon");
		params.put("md5cartinfo", md5cartinfo);
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissDialog();
				try {
					JSONObject result = new JSONObject(responseString);
					// Any msg other than "succ" is shown to the member as it stands, and the
					// screen stays open for another choice.
					if (!"succ".equals(result.getString("msg"))) {
						makeText(result.getString("msg"));
						return;
					}
					Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
					event.setTag("loadCouponsView");
					event.setCouponsName(item.getDesc());
					event.setCouponsNo(item.getCouponsNo());
					// The event carries the coupon's description and number to the listeners for
					// its tag. The screen finishes only after the event is posted.
					EventBus.getDefault().post(event);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void dismissDialog() {
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
	}
}
