/*
 * Shows one zoomable image per GalleryImage as a full-size page of the gallery pager.
 * instantiateItem creates a GestureImageView, attaches it to the pager and starts loading its url
 * through the shared ImageLoader. destroyItem cancels that load and then detaches the view. The
 * view itself is the key returned to the pager, which isViewFromObject compares by identity. One
 * set of display options, built in the constructor, serves every page.
 */
package com.cynonia.mobileapp.util.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.image.GestureImageView;

import java.util.List;

/**
 * 图片画廊的页面：每页一张可缩放的大图。单击图片等于单击翻页控件本身
 * （画廊在那里关闭自己）。
 */
public class FangAnAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<GalleryImage> mImageList;
	private final DisplayImageOptions options;

	public FangAnAdapter(Context context, List<GalleryImage> imageList) {
		this.mContext = context;
		this.mImageList = imageList;
		// Built once and reused by every page. RGB_565 stores two bytes per pixel, half of
		// ARGB_8888, and an empty url shows the same drawable as a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
				.showImageOnFail(R.drawable.favorites_picture_icon_2)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		GestureImageView image = new GestureImageView(mContext);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the tap to the pager so the pager's own click listener handles it.
				container.performClick();
			}
		});
		container.addView(image);
		ImageLoader.getInstance().displayImage(mImageList.get(position).getUrl(), image, options);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// Cancelling before removal stops a load that is still running from finishing into a page
		// that has left the pager.
		ImageLoader.getInstance().cancelDisplayTask((GestureImageView) view);
		container.removeView(view);
	}
}
