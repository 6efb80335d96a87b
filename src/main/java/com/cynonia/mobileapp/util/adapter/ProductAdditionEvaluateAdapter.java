/*
 * Lists the products of an order so a follow-up evaluation can be added to each one. Every row
 * shows the product's picture, its name, its first evaluation with its time, and an edit field.
 * getView binds each OrderInfo's OrderInfoItems to a recycled row, and the row's Holder keeps a
 * reference to the product it currently shows. The field's TextWatcher writes every edit into that
 * product, so the caller reads the follow-ups back from the same list. The picture address comes
 * from ProductEvaluateAdapter.picture.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.OrderInfo;
import com.cynonia.mobileapp.util.dataobject.OrderInfoItems;

import java.util.List;

/**
 * The goods of an order whose evaluation is being added to: per product its first evaluation
 * and when it was written, and a field for the follow-up, which is written straight into the
 * product's OrderInfoItems (additionComment).
 */
public class ProductAdditionEvaluateAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderInfo> mList;
	private DisplayImageOptions options;

	public ProductAdditionEvaluateAdapter(Context context, List<OrderInfo> list) {
		this.mContext = context;
		this.mList = list;
		// Pictures are cached on disk but not in memory and decoded as RGB_565; the default
		// waterfall picture stands in while loading and when the address is empty.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.default_waterfall)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder vh;
		if (convertView == null) {
			vh = new Holder();
			convertView = View.inflate(mContext, R.layout.item_product_addition_evaluate_layout, null);
			vh.iv_product_img = (ImageView) convertView.findViewById(R.id.iv_product_img);
			vh.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			vh.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			vh.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			vh.et_addition_comment = (EditText) convertView.findViewById(R.id.et_addition_comment);
			// The watcher is attached once per inflated row, not on every bind, and finds its
			// product through vh.goods at the moment of each edit.
			vh.et_addition_comment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// This is null while getView rebinds the row, so text that getView itself sets
					// is written nowhere.
					if (vh.goods != null) {
						vh.goods.setAdditionComment(s.toString());
					}
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		OrderInfoItems goods = mList.get(position).getItems();
		// Detaching first matters because setText below fires afterTextChanged; otherwise the
		// product this recycled row showed before would be overwritten with the new product's
		// follow-up text.
		vh.goods = null;
		ImageLoader.getInstance().displayImage(ProductEvaluateAdapter.picture(goods), vh.iv_product_img, options);
		vh.tv_product_name.setText(goods.getName());
		vh.tv_comment_content.setText(goods.getComment());
		// If Util.formatDate throws NumberFormatException on the stored time, the raw time string
		// is shown instead.
		try {
			vh.tv_comment_time.setText(Util.formatDate(goods.getTime()));
		} catch (NumberFormatException ex) {
			vh.tv_comment_time.setText(goods.getTime());
		}
		// A null follow-up shows as an empty field.
		vh.et_addition_comment.setText(goods.getAdditionComment() == null ? "" : goods.getAdditionComment());
		// The product is attached only after every view is filled, so edits from here on go to
		// this product.
		vh.goods = goods;
		return convertView;
	}

	class Holder {
		ImageView iv_product_img;
		TextView tv_product_name;
		TextView tv_comment_content;
		TextView tv_comment_time;
		EditText et_addition_comment;
		OrderInfoItems goods;
	}
}
