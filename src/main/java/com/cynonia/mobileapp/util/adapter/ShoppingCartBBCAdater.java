package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * The stores' cart lines, with the store's name over its first line. A line shows its picture,
 * name and spec, subtotal and quantity with minus and plus; a long press opens the line's delete
 * button (one line open at a time, closeAllItems closes it). The lines post the same
 * ShoppingCartEvents as ShoppingCartAdater's: "updateProductNumber", "delGoods" and
 * "openProductDetail" (the goods id).
 */
public class ShoppingCartBBCAdater extends BaseAdapter {

	private final Context mContext;
	private final List<CartDetailed> mList;
	private final MyApp myapp;
	private final ShoppingCartAdater actions;
	/** The line whose delete button is open, or -1. */
	private int openPosition = -1;

	public ShoppingCartBBCAdater(Context context, List<CartDetailed> list, MyApp myapp) {
		this.mContext = context;
		this.mList = list;
		this.myapp = myapp;
		this.actions = new ShoppingCartAdater(context, list, myapp);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CartDetailed getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Closes the open delete button, if any. */
	public void closeAllItems() {
		if (openPosition != -1) {
			openPosition = -1;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShoppingCartAdater.CartItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_cart_item, parent, false);
			holder = new ShoppingCartAdater.CartItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShoppingCartAdater.CartItemHolder) convertView.getTag();
		}
		CartDetailed item = getItem(position);
		boolean first = position == 0
				|| !String.valueOf(getItem(position - 1).getStore_id()).equals(String.valueOf(item.getStore_id()));
		holder.title_layout.setVisibility(first ? View.VISIBLE : View.GONE);
		holder.title_txt.setText(item.getStore_name());
		holder.sales_txt.setVisibility(View.GONE);
		holder.content_layout.setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + item.getImgurl(), holder.goods_img);
		if (item.getSpec() != null && !item.getSpec().equals("")) {
			holder.product_name_txt.setText(item.getPname() + "(" + item.getSpec() + ")");
		} else {
			holder.product_name_txt.setText(item.getPname());
		}
		holder.price_txt.setText("￥" + item.getPrice());
		holder.number_txt.setText(item.getNum());
		holder.sale_txt.setVisibility(View.GONE);
		holder.number_layout.setVisibility(View.VISIBLE);
		holder.del_btn.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		actions.bindActions(holder, item, position);
		holder.content_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openPosition = openPosition == position ? -1 : position;
				notifyDataSetChanged();
				return true;
			}
		});
		return convertView;
	}
}
