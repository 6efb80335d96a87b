package com.cynonia.mobileapp.integral;

import com.loopj.android.http.RequestParams;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * The points centre's coupon page: the coupons points buy (name, what it takes off, its price in
 * points). Exchanging one takes the points and gives the member the coupon; the points centre
 * then shows the points left (CouponsEvent "refreshMyPoint").
 */
public class IntegralCouponsFragment extends IntegralListFragment<JSONObject> {

	public static IntegralCouponsFragment newInstance(String tag) {
		return withTag(new IntegralCouponsFragment(), tag);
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
		RequestParams params = new RequestParams();
		params.put("cpns_id", item.optString("cpns_id"));
		params.put("member_id", myapp.getMemberid());
		post("exchangeIntegralEcCoupon", params, job -> {
			makeText(job.optString("msg"));
			if ("success".equals(job.optString("result"))) {
				Event.CouponsEvent event = new Event.CouponsEvent();
				event.setTag("refreshMyPoint");
				EventBus.getDefault().post(event);
			}
		});
	}
}
