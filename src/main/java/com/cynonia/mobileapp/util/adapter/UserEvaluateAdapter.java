/*
 * Shows user reviews. Each row carries the product name, the comment, a formatted time, a star
 * rating taken from the goods-point average, the reply thread, and the first follow-up addition
 * with its own replies. Rows reuse their views through a ViewHolder kept in the view's tag. Each
 * reply container is emptied before it is refilled, because a recycled row still holds the
 * sub-rows of its previous item. A null or empty list hides the matching container with GONE.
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
import com.cynonia.mobileapp.util.dataobject.EvaluateAddition;
import com.cynonia.mobileapp.util.dataobject.ReplyItem;
import com.cynonia.mobileapp.util.dataobject.UserEvaluate;

import java.util.List;

import m.framework.utils.Utils;

public class UserEvaluateAdapter extends BaseAdapter {

	private List<UserEvaluate> items;
	private Context context;
	


	public UserEvaluateAdapter(Context context, List<UserEvaluate> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The constructor's list must be non-null, because size is read from it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across reorders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_user_evaluate_layout, null);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.tv_addition_content = (TextView) convertView.findViewById(R.id.tv_addition_content);
			holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			
			holder.tv_addition_time = (TextView) convertView.findViewById(R.id.tv_addition_time);
			holder.ratingbar2=(RatingBar) convertView.findViewById(R.id.ratingbar2);
		
			holder.ll_reply_container = (LinearLayout) convertView.findViewById(R.id.ll_reply_container);
			holder.ll_addition_container = (LinearLayout) convertView.findViewById(R.id.ll_addition_container);
			holder.ll_addition_reply_container = (LinearLayout) convertView.findViewById(R.id.ll_addition_reply_container);
			
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserEvaluate item = items.get(position);
		holder.tv_product_name.setText(item.getName());
		holder.tv_comment_content.setText(item.getComment());
	
		holder.tv_comment_time.setText(Util.formatDate(item.getTime()));
		// The average is turned into text by concatenation and then parsed, so either a number or
		// a numeric string works: 4.5 becomes "4.5" and then 4.5f. getGoods_point must be
		// non-null, and its text must be numeric, or parseFloat throws NumberFormatException.
		holder.ratingbar2.setRating(Float.parseFloat(item.getGoods_point().getAvg()+""));
		
		
		List<ReplyItem> replyItems = item.getItems();
		// Cleared first so that replies left from the row's previous item do not pile up.
		holder.ll_reply_container.removeAllViews();
		if(replyItems != null && replyItems.size() > 0){
			holder.ll_reply_container.setVisibility(View.VISIBLE);
			for (int i = 0; i < replyItems.size(); i++) {
				ReplyItem replyItem = replyItems.get(i);
				LinearLayout replyView = (LinearLayout) View.inflate(context, R.layout.item_user_evaluate_reply_layout, null);
				TextView tv_ddition_replyer_name = (TextView) replyView.findViewById(R.id.tv_ddition_replyer_name);
				tv_ddition_replyer_name.setText(replyItem.getAuthor() +"回复:");
				
				TextView tv_ddition_reply_content = (TextView) replyView.findViewById(R.id.tv_ddition_reply_content);
				tv_ddition_reply_content.setText(replyItem.getComment());
				
				TextView tv_ddition_reply_time = (TextView) replyView.findViewById(R.id.tv_ddition_reply_time);
				tv_ddition_reply_time.setText(Util.formatDate(replyItem.getTime()));
				
				
				// Every reply after the first gets 10 dp of left padding and 3 dp of bottom
				// padding through Utils.dipToPx. setPadding sets all four sides, so top and right
				// become zero. The first reply keeps the layout's own padding, and because each
				// view is freshly inflated, no padding carries over from an earlier bind.
				if(i!=0){
					replyView.setPadding(Utils.dipToPx(context, 10), Utils.dipToPx(context, 0), Utils.dipToPx(context, 0), Utils.dipToPx(context, 3));
				}
				
				holder.ll_reply_container.addView(replyView);
			}
		}else {
			holder.ll_reply_container.setVisibility(View.GONE);
		}
		
		List<EvaluateAddition> addition = item.getAddition();
		
		// Only the first entry of the addition list is shown; any later entries are ignored.
		if (addition != null && addition.size() > 0) {
			EvaluateAddition evaluateAddition = addition.get(0);
			holder.ll_addition_container.setVisibility(View.VISIBLE);
			holder.tv_addition_content.setText(evaluateAddition.getComment());
		
			holder.tv_addition_time.setText(Util.formatDate(evaluateAddition.getTime()));
			
			List<ReplyItem> additionReplyList = evaluateAddition.getItems();
			// This container is emptied only on this branch, where an addition exists.
			holder.ll_addition_reply_container.removeAllViews();
			if(additionReplyList != null && additionReplyList.size() > 0){
				holder.ll_addition_reply_container.setVisibility(View.VISIBLE);
				for (int i = 0; i < additionReplyList.size(); i++) {
					ReplyItem replyItem = additionReplyList.get(i);
					LinearLayout replyView = (LinearLayout) View.inflate(context, R.layout.item_user_evaluate_reply_layout, null);
					TextView tv_ddition_replyer_name = (TextView) replyView.findViewById(R.id.tv_ddition_replyer_name);
					tv_ddition_replyer_name.setText(replyItem.getAuthor() +"回复:");
					
					TextView tv_ddition_reply_content = (TextView) replyView.findViewById(R.id.tv_ddition_reply_content);
					tv_ddition_reply_content.setText(replyItem.getComment());
					
					TextView tv_ddition_reply_time = (TextView) replyView.findViewById(R.id.tv_ddition_reply_time);
					tv_ddition_reply_time.setText(Util.formatDate(replyItem.getTime()));
					
					holder.ll_addition_reply_container.addView(replyView);
				}
			}else {
				holder.ll_addition_reply_container.setVisibility(View.GONE);
			}
		}else{
			// With no addition, both containers go GONE. The addition reply container is not
			// emptied here, so sub-rows from an earlier bind stay attached but hidden until an
			// item that has an addition clears them.
			holder.ll_addition_container.setVisibility(View.GONE);
			holder.ll_addition_reply_container.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	


	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView tv_product_name;
		TextView tv_comment_content;
		TextView tv_comment_time;
		RatingBar ratingbar2;
		LinearLayout ll_reply_container;
		
		TextView tv_addition_content;
		TextView tv_addition_time;
		
		LinearLayout ll_addition_container;
		LinearLayout ll_addition_reply_container;
		
	}
}
