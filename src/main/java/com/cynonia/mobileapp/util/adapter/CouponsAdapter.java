/*
 * Shows coupons in a list and switches each row between a used and an unused look. getView
 * inflates coupons_item once per row and caches its views in a ViewHolder tag. On every bind it
 * reads only the item's used flag, which decides whether log_img shows and whether
 * coupon_gray_layout gets the gray or the red background. setData replaces the list without
 * notifying the adapter.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CouponsItem;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CouponsItem> mList;
	private MyApp myapp;

	public CouponsAdapter(Context _context, List<CouponsItem> _list, MyApp _myapp) {
		mContext = _context;
		mList = _list;
		myapp = _myapp;
	}
	
	public void setData(List<CouponsItem> _list){
		mList = _list;
	}

	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return mList.size();
	}

	public CouponsItem getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupons_item, parent,
					false);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.desc_txt = (TextView) convertView.findViewById(R.id.desc_txt);
			holder.star_time_txt = (TextView) convertView.findViewById(R.id.star_time_txt);
			holder.end_time_txt = (TextView) convertView.findViewById(R.id.end_time_txt);
			holder.log_img = (ImageView) convertView.findViewById(R.id.log_img);
			holder.coupon_gray_layout = (LinearLayout) convertView.findViewById(R.id.coupon_gray_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponsItem item = getItem(position);
		
		//券是否已使用 true : 已使用
		if(item.getIsUsed().equals("true")){
			// Only the exact string "true" counts as used. Both branches set the visibility and
			// the background, so a recycled row keeps nothing of its previous coupon.
			holder.log_img.setVisibility(View.VISIBLE);
			holder.coupon_gray_layout.setBackgroundResource(R.drawable.coupon_cash_use_gray);
		}else{
			holder.log_img.setVisibility(View.GONE);
			holder.coupon_gray_layout.setBackgroundResource(R.drawable.coupon_cash_red);
		}		

		return convertView;
	}

	public class ViewHolder {
		TextView price_txt;
		TextView desc_txt;
		TextView star_time_txt;
		TextView end_time_txt;
		LinearLayout coupon_gray_layout;
		ImageView log_img;
	}

}
