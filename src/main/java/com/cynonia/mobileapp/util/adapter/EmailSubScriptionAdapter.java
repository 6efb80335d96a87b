/*
 * Turns each EmailSubScriptionOption into a row with name text and a state icon. Inflated rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.EmailSubScriptionOption;

import java.util.List;

/**
 * The mail subscriptions: each row shows the subscription's name (its key) and a tick when its
 * status is 1 (subscribed), an empty box when 0.
 */
public class EmailSubScriptionAdapter extends BaseAdapter {

	private final List<EmailSubScriptionOption> items;
	/**
	 * Obtained once from the context, so each new row inflates without looking the inflater up
	 * again.
	 */
	private final LayoutInflater inflater;

	public EmailSubScriptionAdapter(List<EmailSubScriptionOption> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// Only a fresh row looks up its two children; a recycled row takes the holder from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.email_subscription_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_email_option_name);
			holder.state = (ImageView) convertView.findViewById(R.id.iv_email_option_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EmailSubScriptionOption item = items.get(position);
		holder.name.setText(item.getKey());
		// Any status other than 1, not just 0, shows the empty box. Both branches set an image, so
		// a recycled row never keeps the previous tick.
		holder.state.setImageResource(item.getStatus() == 1 ? R.drawable.cheng_gong_icon
				: R.drawable.cart_checkbox_false);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView state;
	}
}
