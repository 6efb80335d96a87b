/*
 * Supplies a grid with square ImageViews built in code rather than from a layout. Each cell is
 * loaded from a GalleryImage's url through the universal image loader. A recycled cell is reused
 * directly as the ImageView, so only new cells get their size and scale type set.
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
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * 评价里晒的图片：网格中每格一张方形缩略图，边长为屏幕宽度的五分之一。
 */
public class EvaluationImageGridAdapter extends BaseAdapter {

	private final List<GalleryImage> mItems;
	private final Context mContext;
	private final MyApp myapp;
	private final DisplayImageOptions options;

	public EvaluationImageGridAdapter(List<GalleryImage> items, Context context, MyApp _myapp) {
		this.mItems = items;
		this.mContext = context;
		this.myapp = _myapp;
		// Disk cache only, with exact-size RGB_565 decoding and the default drawable while loading
		// or for an empty url.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.default_waterfall)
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
	public GalleryImage getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter returns is an ImageView.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// The side uses integer division, so a 1080 px screen width gives 216 px cells. The
			// width is read from MyApp only when a cell is created.
			int side = myapp.getScreenWidth() / 5;
			image = new ImageView(mContext);
			image.setLayoutParams(new AbsListView.LayoutParams(side, side));
			// CENTER_CROP fills the square, trimming the longer side of a non-square picture.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(getItem(position).getUrl(), image, options);
		return image;
	}
}
