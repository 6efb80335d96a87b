/*
 * Shows the first-level product categories as a list, with one row per ProductCategory. Rows are
 * inflated from a layout resource given by the caller, which must contain cat_name_txt and
 * select_line. The caller marks the chosen category through its select flag and then refreshes the
 * adapter. getView reads that flag on every bind and styles the row from it.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ProductCategory;

import java.util.List;

/**
 * The first-level categories of the class tab, one row each. The list is kept by reference; the
 * row whose category is selected shows on white with the main colour and a mark at its side,
 * the others on grey.
 */
public class ProductClassAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductCategory> mItems;
	private int layout;

	public ProductClassAdapter(Context context, List<ProductCategory> items, int layout) {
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
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, layout, null);
			holder = new Holder();
			holder.cat_name_txt = (TextView) convertView.findViewById(R.id.cat_name_txt);
			holder.select_line = convertView.findViewById(R.id.select_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProductCategory item = mItems.get(position);
		holder.cat_name_txt.setText(item.getCat_name());
		// Both branches set the background, the text colour and the mark's visibility, because a
		// recycled row would otherwise keep the style of the category it showed before.
		if (item.getSelect()) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.cat_name_txt.setTextColor(mContext.getResources().getColor(R.color.mainC));
			holder.select_line.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			holder.cat_name_txt.setTextColor(Color.parseColor("#444444"));
			// INVISIBLE rather than GONE keeps the mark's space in the layout, so the row's layout
			// stays the same whether or not it is selected.
			holder.select_line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		TextView cat_name_txt;
		View select_line;
	}
}
