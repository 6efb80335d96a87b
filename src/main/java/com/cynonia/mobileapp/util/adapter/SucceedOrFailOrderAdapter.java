package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.shopingcart.CheckoutPageActivity;

import java.util.List;

/**
 * The orders a checkout made, one row each: the order number and whether it is paid. The tag is
 * the checkout's outcome: "success" rows show paid; on the other outcomes a row shows unpaid
 * with a button that opens the payment methods of the checkout screen.
 */
public class SucceedOrFailOrderAdapter extends BaseAdapter {

	private final List<String> orderlists;
	private final Context mContext;
	private final String tag;

	public SucceedOrFailOrderAdapter(List<String> orderlists, Context context, String tag) {
		this.orderlists = orderlists;
		this.mContext = context;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return orderlists.size();
	}

	@Override
	public String getItem(int position) {
		return orderlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.succeed_or_fail_order_item,
					parent, false);
			holder = new ViewHolder();
			holder.order_no_txt = (TextView) convertView.findViewById(R.id.order_no_txt);
			holder.order_state_txt = (TextView) convertView.findViewById(R.id.order_state_txt);
			holder.pay_btn = (TextView) convertView.findViewById(R.id.pay_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_no_txt.setText("订单号 " + getItem(position));
		if ("success".equals(tag)) {
			holder.order_state_txt.setText("已付款");
			holder.pay_btn.setVisibility(View.GONE);
		} else {
			holder.order_state_txt.setText("未付款");
			if (mContext instanceof CheckoutPageActivity) {
				holder.pay_btn.setVisibility(View.VISIBLE);
				holder.pay_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CheckoutPageActivity) mContext).openOrderPayView();
					}
				});
			} else {
				holder.pay_btn.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView order_no_txt;
		TextView order_state_txt;
		TextView pay_btn;
	}
}
