/*
 * Each row comes from inflating the caller's layout once per recycled view, with two TextViews
 * cached in a Holder set as the view's tag. The row is then filled from the StoreType at that
 * position. The Application context serves as the inflater's context, so rows carry no activity
 * theme.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.StoreType;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * A store's product classes, one row each: the class name and how many products it holds. A
 * null list counts as empty.
 */
public class StoreClassAdapter extends BaseAdapter {

	private Application mAppContext;
	private List<StoreType> mItems;
	private MyApp myapp;
	/**
	 * A layout resource id. It must contain views with ids type_name_txt and type_num_txt, since
	 * setText is called on both without a null check.
	 */
	private int layout;

	public StoreClassAdapter(Application app, List<StoreType> items, MyApp myapp, int layout) {
		this.mAppContext = app;
		this.mItems = items;
		this.myapp = myapp;
		this.layout = layout;
	}

	@Override
	public int getCount() {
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
			// Inflated with a null root, so the layout_* attributes on the XML root are not
			// applied to the row.
			convertView = View.inflate(mAppContext, layout, null);
			holder = new Holder();
			holder.type_name_txt = (TextView) convertView.findViewById(R.id.type_name_txt);
			holder.type_num_txt = (TextView) convertView.findViewById(R.id.type_num_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		StoreType item = mItems.get(position);
		holder.type_name_txt.setText(item.getTypename());
		// A null count shows nothing, where plain concatenation would show "(null)"; a count of 12
		// shows "(12)".
		holder.type_num_txt.setText(item.getNum() == null ? "" : "(" + item.getNum() + ")");
		return convertView;
	}

	class Holder {
		TextView type_name_txt;
		TextView type_num_txt;
	}
}
