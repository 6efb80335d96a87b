/*
 * Shows a product's photos as a list with one full-width image per Productpice. Each row is a bare
 * ImageView built in code rather than inflated from a layout. Every ImageView it creates is
 * recorded, so that clearImgMemory can later cancel their pending loads and drop their pictures,
 * after which the record is emptied.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.Productpice;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品实拍图列表：每行一张占满宽度的图片。
 */
public class ProductDetailImagelistAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Productpice> mItems;
	private final MyApp myapp;
	private final DisplayImageOptions options;
	/**
	 * Each ImageView is added once, when getView creates it; recycled views are not added again.
	 */
	private final List<ImageView> imgviewlist = new ArrayList<ImageView>();

	public ProductDetailImagelistAdapter(Context context, List<Productpice> items, MyApp _myapp) {
		this.mContext = context;
		this.mItems = items;
		this.myapp = _myapp;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Productpice getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view is the ImageView itself, so a recycled convertView can be cast directly.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// With adjustViewBounds and a wrap-content height, each row's height follows the
			// picture's aspect ratio across the full width.
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgviewlist.add(image);
		}
		// The address is MyApp's image prefix joined to the item's img; the placeholder for an
		// empty address differs from the one shown while loading.
		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + getItem(position).getImg(), image, options);
		return image;
	}

	/** 页面销毁时放开已显示的图片：停止未完成的加载，去掉图片引用 */
	public void clearImgMemory() {
		for (ImageView image : imgviewlist) {
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageDrawable(null);
		}
		imgviewlist.clear();
	}
}
