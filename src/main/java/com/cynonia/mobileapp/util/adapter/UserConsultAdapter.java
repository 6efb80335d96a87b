/*
 * Shows UserEvaluate entries as consultation rows: the product name, the comment, a formatted
 * time, and then one inflated sub-row for each reply. Rows are reused through a ViewHolder kept in
 * the view's tag, and the reply container is emptied on every bind before the current item's
 * replies are added.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.ReplyItem;
import com.cynonia.mobileapp.util.dataobject.UserEvaluate;

import java.util.List;

public class UserConsultAdapter extends BaseAdapter {

	private List<UserEvaluate> items;
	private Context context;
	


	public UserConsultAdapter(Context context, List<UserEvaluate> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because size is read from it
		// directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_user_consult_layout, null);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_consult_content = (TextView) convertView.findViewById(R.id.tv_consult_content);		
			holder.tv_consult_time = (TextView) convertView.findViewById(R.id.tv_consult_time);
			
		
			holder.ll_reply_container = (LinearLayout) convertView.findViewById(R.id.ll_reply_container);
			
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserEvaluate item = items.get(position);
		holder.tv_product_name.setText(item.getName());
		holder.tv_consult_content.setText(item.getComment());
	
		holder.tv_consult_time.setText(Util.formatDate(item.getTime()));
		
		List<ReplyItem> replyItems = item.getItems();
		// A recycled row still holds the reply views of its previous item. Without this, replies
		// from earlier items would pile up under the current one.
		holder.ll_reply_container.removeAllViews();
		// A null or empty reply list hides the container with GONE, so it takes no space.
		if(replyItems != null && replyItems.size() > 0){
			holder.ll_reply_container.setVisibility(View.VISIBLE);
			for (int i = 0; i < replyItems.size(); i++) {
				ReplyItem replyItem = replyItems.get(i);
				// Each reply inflates a fresh layout with no parent. The name view shows the
				// author followed by a fixed reply suffix.
				LinearLayout replyView = (LinearLayout) View.inflate(context, R.layout.item_user_evaluate_reply_layout, null);
				TextView tv_ddition_replyer_name = (TextView) replyView.findViewById(R.id.tv_ddition_replyer_name);
				tv_ddition_replyer_name.setText(replyItem.getAuthor() +"回复:");
				
				TextView tv_ddition_reply_content = (TextView) replyView.findViewById(R.id.tv_ddition_reply_content);
				tv_ddition_reply_content.setText(replyItem.getComment());
				
				TextView tv_ddition_reply_time = (TextView) replyView.findViewById(R.id.tv_ddition_reply_time);
				tv_ddition_reply_time.setText(Util.formatDate(replyItem.getTime()));
				
				holder.ll_reply_container.addView(replyView);
			}
		}else {
			holder.ll_reply_container.setVisibility(View.GONE);
		}

		
		return convertView;
	}
	


	class ViewHolder {
		TextView tv_product_name;
		TextView tv_consult_content;
		RatingBar ratingbar2;
		TextView tv_consult_time;
		LinearLayout ll_reply_container;
	}
}
