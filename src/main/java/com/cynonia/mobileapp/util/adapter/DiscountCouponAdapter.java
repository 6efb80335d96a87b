/*
 * Binds discount coupons to rows showing the store name, coupon name, status, code and validity
 * period. getView inflates item_discount_coupon_layout once per row and caches its views in a
 * ViewHolder tag. On each bind it writes every text field, so a recycled row keeps nothing from
 * its earlier coupon.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.DiscountCoupon;
import com.cynonia.mobileapp.util.dataobject.DiscountCouponPeriod;

import java.util.List;

public class DiscountCouponAdapter extends BaseAdapter {
	
	private Context context;
	private List<DiscountCoupon> items;

	public DiscountCouponAdapter(Context context, List<DiscountCoupon> items) {
		super();
		this.context = context;
		this.items = items;
	}
	

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView==null){
			holder = new ViewHolder();
			// The row is inflated with no parent, so the layout's root parameters are not resolved
			// against the list.
			convertView = View.inflate(context, R.layout.item_discount_coupon_layout, null);
			holder.tv_coupon_shop_name = (TextView) convertView.findViewById(R.id.tv_coupon_shop_name);
			holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.tv_coupon_status = (TextView) convertView.findViewById(R.id.tv_coupon_status);
			holder.tv_coupon_num = (TextView) convertView.findViewById(R.id.tv_coupon_num);
			holder.tv_coupon_period = (TextView) convertView.findViewById(R.id.tv_coupon_period);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DiscountCoupon discountCoupon = items.get(position);
		holder.tv_coupon_shop_name.setText(discountCoupon.getStorename());
		holder.tv_coupon_status.setText(discountCoupon.getMemc_status());
		holder.tv_coupon_num.setText(discountCoupon.getMemc_code());
		DiscountCouponPeriod time = discountCoupon.getTime();
		// Both ends pass through Util.formatStringDateLimitToDay and are joined by "~", giving
		// "from~to". A coupon without a period object shows the "无期限" text instead.
		if(time != null){
		String fromTime = Util.formatStringDateLimitToDay(time.getFrom_time());
		String toTime = Util.formatStringDateLimitToDay(time.getTo_time());
		holder.tv_coupon_period.setText(fromTime+"~"+toTime);
		} else {
			holder.tv_coupon_period.setText("无期限");
		}
		String description = discountCoupon.getCpns_name();
		// TextUtils.isEmpty is true for both null and "". The empty text in the else branch clears
		// a name left over from a recycled row.
		if(!TextUtils.isEmpty(description)){
			holder.tv_coupon_name.setText(description);
		} else {
			holder.tv_coupon_name.setText("");
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_coupon_shop_name;
		TextView tv_coupon_name;
		TextView tv_coupon_status;
		TextView tv_coupon_num;
		TextView tv_coupon_period;
	}

}
