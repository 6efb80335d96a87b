/*
 * Lists the users who liked an item, one row per ProductLikeUser with an avatar, a name and a
 * followed label. Rows come from a caller-given layout resource containing user_img, user_name_txt
 * and yfoolow_txt. Avatars load through the shared ImageLoader from MyApp's image prefix followed
 * by headimg.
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
 * Rows of the users who liked a product or a post: picture, name, and whether the signed-in user
 * follows them (iffollow "0" means followed, as on the post screen).
 */
public class ProductLikeUserListAdapter extends BaseAdapter {

	private Application mAppContext;
	private List<ProductLikeUser> mItems;
	private int layout;
	private MyApp myapp;
	protected DisplayImageOptions options;

	public ProductLikeUserListAdapter(Application app, List<ProductLikeUser> items, int _layout, MyApp _myapp) {
		this.mAppContext = app;
		this.mItems = items;
		this.layout = _layout;
		this.myapp = _myapp;
		// Avatars show the default avatar while loading and for an empty address, and are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_avatar)
				.showImageForEmptyUri(R.drawable.icon_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public ProductLikeUser getItem(int position) {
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
			convertView = View.inflate(mAppContext, layout, null);
			holder = new Holder();
			holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			holder.user_name_txt = (TextView) convertView.findViewById(R.id.user_name_txt);
			holder.yfoolow_txt = (TextView) convertView.findViewById(R.id.yfoolow_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProductLikeUser item = mItems.get(position);
		// Unlike the liked-users grid, this address carries no thumbnail suffix, so the full
		// picture is requested.
		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + item.getHeadimg(), holder.user_img, options);
		holder.user_name_txt.setText(item.getPfname());
		// The label shows only for exactly "0"; any other value, or null, hides it, and GONE lets
		// the row close the gap. Both cases are set on every bind because rows are recycled.
		holder.yfoolow_txt.setVisibility("0".equals(item.getIffollow()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		ImageView user_img;
		TextView user_name_txt;
		TextView yfoolow_txt;
	}
}
