/*
 * Fills a grid with the users who liked an item, one cell per ProductLikeUser showing an avatar
 * and a nickname. Cells use a caller-given layout resource that must contain user_img and
 * user_name. The avatar address is built from MyApp's image prefix, the user's headimg and a
 * thumbnail query.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ProductLikeUser;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * 喜欢了这件商品（或这篇发布）的用户：网格中每格一个头像和昵称。
 */
public class ProductLikeUserAdapter extends BaseAdapter {

	private final Application mContext;
	private final List<ProductLikeUser> mData;
	private final int mResource;
	private final MyApp myapp;
	private final DisplayImageOptions options;

	public ProductLikeUserAdapter(Application context, List<ProductLikeUser> data, int resource, MyApp _myapp) {
		this.mContext = context;
		this.mData = data;
		this.mResource = resource;
		this.myapp = _myapp;
		// Avatars are cached in memory and on disk and decoded as RGB_565, with the default
		// waterfall picture shown while loading and for an empty address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.default_waterfall)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ProductLikeUser getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, mResource, null);
			holder = new Holder();
			holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProductLikeUser user = getItem(position);
		holder.user_name.setText(user.getPfname());
		// The suffix names a 100x100 thumbnail; because it is part of the address, it also gives
		// the thumbnail a cache key separate from the plain picture's.
		String url = myapp.getImageAddress() + user.getHeadimg() + "?imageMogr2/thumbnail/100x100";
		ImageLoader.getInstance().displayImage(url, holder.user_img, options);
		return convertView;
	}

	class Holder {
		ImageView user_img;
		TextView user_name;
	}
}
