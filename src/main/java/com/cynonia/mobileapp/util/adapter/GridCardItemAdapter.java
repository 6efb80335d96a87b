/*
 * Binds CardDetail entries to cells inflated from a layout and recycled through a Holder in the
 * view's tag. Every ImageView created is recorded in imgviewlist so clearImgMemory can later
 * release its bitmap. Because of recycling, each ImageView enters that list once, when its cell is
 * inflated.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.CardListImg;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the home page's grid card: each entry's first picture (its address as given) over its
 * name. The list is read directly, so the card's own list changes show on notifyDataSetChanged.
 */
public class GridCardItemAdapter extends BaseAdapter {

	private List<CardDetail> mList;
	private LayoutInflater mLayoutInflater;
	private MyApp myapp;
	private DisplayImageOptions options;
	/**
	 * Grows by one per inflated cell and is emptied only by clearImgMemory.
	 */
	private final List<ImageView> imgviewlist = new ArrayList<ImageView>();

	public GridCardItemAdapter(List<CardDetail> list, Context context, MyApp _myapp) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.myapp = _myapp;
		// Pictures are cached on disk only and decoded at exact size in RGB_565, with the small
		// default background while loading or for an empty address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item_bg_small)
				.showImageForEmptyUri(R.drawable.default_item_bg_small)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CardDetail getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.grid_card_item, parent, false);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
			imgviewlist.add(holder.item_img);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CardDetail item = getItem(position);
		// A null name shows as empty text, so a recycled cell does not keep the previous name.
		holder.item_name.setText(item.getDataname() == null ? "" : item.getDataname());
		List<CardListImg> images = item.getListimg();
		// Only the first picture is used. A null or empty picture list passes "", so the loader
		// shows the drawable set for empty addresses.
		String url = images != null && images.size() > 0 ? images.get(0).getImgurl() : "";
		ImageLoader.getInstance().displayImage(url, holder.item_img, options);
		return convertView;
	}

	/** Frees the bitmaps of the cells made so far. */
	public void clearImgMemory() {
		for (ImageView imageView : imgviewlist) {
			// For each tracked cell, a still-live bitmap is recycled, the view is emptied and the
			// drawable's callback removed. The list is then cleared, so cells created afterwards
			// are tracked anew.
			Drawable d = imageView.getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			imageView.setImageBitmap(null);
			if (d != null) {
				d.setCallback(null);
			}
		}
		imgviewlist.clear();
	}

	private static class Holder {
		ImageView item_img;
		TextView item_name;
	}
}
