/*
 * Fills each list row with a category theme title and up to three images, laid out as one large
 * tile and two small ones. getView inflates the row once and keeps its views in a ViewHolder2
 * stored as the view's tag. On every bind it sizes the three STGVImageView tiles from the screen
 * width that MyApp reports, then hands each tile to loadImage. loadImage passes the URL to the
 * shared ImageLoader singleton, using the options built in the constructor. It also attaches a
 * listener that fades an image in the first time its URI finishes loading, tracked in a static
 * list that every listener instance shares.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.CategoryInfoMore;
import com.cynonia.mobileapp.util.dataobject.CategoryTwo;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryMoreAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<CategoryInfoMore> mItem;
	private MyApp myapp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private Context mContext;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int VIEW_TYPE = 3;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public CategoryMoreAdapter(List<CategoryInfoMore> cateitem, Context context, MyApp _myapp) {
		mLayoutInflater = LayoutInflater.from(context);
		mItem = cateitem;
		myapp = _myapp;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The default_waterfall drawable shows both while loading and for an empty URI, so tiles
		// passed a null URL fall back to it. RGB_565 stores two bytes per pixel instead of four
		// for ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.default_waterfall).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();

	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list shows no rows instead of failing.
		return mItem == null ? 0 : mItem.size();
	}

	@Override
	public CategoryInfoMore getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryInfoMore item = getItem(position);
        ViewHolder2 viewHolder2;
	    // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
	    // from its tag.
	    if (convertView == null){
	    	viewHolder2 = new ViewHolder2();
	    	convertView = mLayoutInflater.inflate(R.layout.category_three_item,parent,false);
	    	viewHolder2.one_2 = (STGVImageView)convertView.findViewById(R.id.one_img);
	    	viewHolder2.two_2 = (STGVImageView)convertView.findViewById(R.id.two_img);
	    	viewHolder2.three_2 = (STGVImageView)convertView.findViewById(R.id.three_img);
	    	viewHolder2.title = (TextView)convertView.findViewById(R.id.title);
	    	viewHolder2.more_action = (TextView)convertView.findViewById(R.id.more_activity);
	    	convertView.setTag(viewHolder2);
	    }else{
	    	viewHolder2 = (ViewHolder2) convertView.getTag();
	    }
			// Sizes are reset on every bind from the current screen width, with 20 subtracted
			// before dividing. For a width of 1080: (1060 * 2) / 3 = 706 for the large tile and
			// 1060 / 3 = 353 for each small one, using integer division.
			viewHolder2.one_2.mHeight = (myapp.getScreenWidth()-20) * 2 / 3;
			viewHolder2.one_2.mWidth = (myapp.getScreenWidth()-20) * 2 / 3;
			viewHolder2.two_2.mHeight = (myapp.getScreenWidth()-20) / 3;
			viewHolder2.two_2.mWidth = (myapp.getScreenWidth()-20) / 3;
			viewHolder2.three_2.mHeight = (myapp.getScreenWidth()-20) / 3;
			viewHolder2.three_2.mWidth = (myapp.getScreenWidth()-20) / 3;
			// The more-activity text is hidden for every row in this adapter.
			viewHolder2.more_action.setVisibility(View.GONE);
			List<CategoryTwo> imglist = item.getImglist();
			// Each tile loads only if the list has an image at that index, so rows with fewer than
			// three images show the empty-uri placeholder in the later tiles.
			if (imglist != null && imglist.size() > 0) {
				// Each URL is the MyApp image address with the image's path appended.
				String one_url2 = myapp.getImageAddress() + imglist.get(0).getImg();
				loadImage(one_url2, viewHolder2.one_2);
			} else {
				loadImage(null, viewHolder2.one_2);
			}
			if (imglist != null && imglist.size() > 1) {
				String two_url2 = myapp.getImageAddress() + imglist.get(1).getImg();
				loadImage(two_url2, viewHolder2.two_2);
			} else {
				loadImage(null, viewHolder2.two_2);
			}
			if (imglist != null && imglist.size() > 2) {
				String three_url2 = myapp.getImageAddress() + imglist.get(2).getImg();
				loadImage(three_url2, viewHolder2.three_2);
			} else {
				loadImage(null, viewHolder2.three_2);
			}
			// The theme is wrapped in '#', so "shoes" shows as "#shoes#"; a null theme becomes the
			// text "#null#" through string concatenation.
			viewHolder2.title.setText("#" + item.getTheme() + "#");

		return convertView;

	}

	private static class ViewHolder2 {
		STGVImageView one_2;
		STGVImageView two_2;
		STGVImageView three_2;
		TextView title;
		TextView more_action;
	}

	/**
	 * Every tile goes through here, so all images share one option set and the fade-in listener.
	 */
	public void loadImage(String url, STGVImageView imgview) {
		imageLoader.displayImage(url,imgview, options, animateFirstListener);
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so a URI faded in once is never faded again while the process lives; the list
		 * only grows.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load gives a null bitmap and skips the fade.
			if (loadedImage != null) {
				STGVImageView imageView = (STGVImageView) view;
				// contains scans the linked list linearly, so the check grows with the number of
				// distinct URIs shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					MyFadeInBitmapDisplayer.runAlphaAnimation(imageView,100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
