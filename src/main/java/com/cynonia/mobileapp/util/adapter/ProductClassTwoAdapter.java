/*
 * Shows the second-level product categories as a plain list of names, one row per
 * ProdectCategoryTwo, using a caller-given layout resource that must contain cat_name_txt.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ProdectCategoryTwo;

import java.util.List;

/**
 * The second-level categories under the selected first-level one, one row each; the list is
 * kept by reference.
 */
public class ProductClassTwoAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProdectCategoryTwo> mItems;
	private int layout;

	public ProductClassTwoAdapter(Context context, List<ProdectCategoryTwo> items, int layout) {
		this.mContext = context;
		this.mItems = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = View.inflate(mContext, layout, null);
			name = (TextView) convertView.findViewById(R.id.cat_name_txt);
			// The name TextView itself serves as the view tag, since it is the only view a row
			// updates, so no holder class is needed.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// The name is read from the list at bind time, so changes to the list show once the
		// adapter is notified.
		name.setText(mItems.get(position).getCat_name());
		return convertView;
	}
}
