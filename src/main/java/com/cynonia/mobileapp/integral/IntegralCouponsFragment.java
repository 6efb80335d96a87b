package com.cynonia.mobileapp.integral;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The points centre's coupon page: the coupons points buy (name, what it takes off, its price in
 * points). Exchanging one takes the points and gives the member the coupon; the points centre
 * then shows the points left (CouponsEvent "refreshMyPoint").
 */
public class IntegralCouponsFragment extends IntegralListFragment<JSONObject> {

	public static IntegralCouponsFragment newInstance(String tag) {
		IntegralCouponsFragment fragment = new IntegralCouponsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getFragmentName() {
		return IntegralCouponsFragment.class.getSimpleName();
	}

	@Override
	protected String path() {
		return "getIntegralEcCouponList";
	}

	@Override
	protected RequestParams params() {
		RequestParams params = new RequestParams();
		params.put("member_id", myapp.getMemberid());
		params.put("page", "1");
		params.put("memberlv", myapp.getGradeid());
		return params;
	}

	@Override
	protected String listKey() {
		return "couponlist";
	}

	@Override
	protected JSONObject parse(JSONObject job) {
		return job;
	}

	@Override
	protected void bind(LineHolder holder, JSONObject item) {
		holder.item_img.setImageResource(R.drawable.coupon_cash_red);
		holder.item_name_txt.setText(item.optString("name"));
		holder.item_desc_txt.setText(getString(R.string.records_coupon_value, item.optString("price"),
				item.optString("description")));
		holder.item_point_txt.setText(getString(R.string.records_points, item.optString("point")));
	}

	@Override
	protected void exchange(JSONObject item) {
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress() + "/customize/control/exchangeIntegralEcCoupon;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("cpns_id", item.optString("cpns_id"));
		params.put("member_id", myapp.getMemberid());
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject job = new JSONObject(responseString);
					makeText(job.optString("msg"));
					if ("success".equals(job.optString("result"))) {
						Event.CouponsEvent event = new Event.CouponsEvent();
						event.setTag("refreshMyPoint");
						EventBus.getDefault().post(event);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}
		});
	}
}
