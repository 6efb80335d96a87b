/*
 * Lists a review's GalleryImage pictures one per row, each scaled to the full screen width with
 * its height kept in proportion. getView uses the image view's tag to remember the thumbnail URL
 * it last requested. A missing tag starts a load, a different tag first recycles the old bitmap
 * and then loads, and a matching tag leaves the view as it is. Each load sizes the view from the
 * item's stored dimensions, then resizes it from the decoded bitmap when loading completes. Every
 * bound image view is also appended to imgviewlist, which clearImgMemory walks to recycle their
 * bitmaps.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EvaluationDetailListAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private List<GalleryImage> mUI;
	public EvaluationDetailListAdapter(List<GalleryImage> items,Context context,MyApp _myapp) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUI = items;
		this.myapp = _myapp;
		 // The placeholder is default_item_bg_small. The memory cache is off and the disk cache
		 // on, with exact-size RGB_565 decoding.
		 options =new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item_bg_small)
				.showImageForEmptyUri(R.drawable.default_item_bg_small)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
		
	}
	private static class MyGridViewHolder {
		ImageView img;
		STGVImageView news_pic;
	}
	private MyApp	myapp;
    protected DisplayImageOptions options;
	@Override
	public int getCount() {
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public GalleryImage getItem(int position) {
		return mUI.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.evaluation_image_grid_item,parent, false);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
			viewHolder.news_pic = (STGVImageView)convertView.findViewById(R.id.news_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// Copied to a final local so the click listener below can capture the row index.
		final int currindex = position;
		// In every row the plain image view is hidden and only news_pic is shown.
		viewHolder.img.setVisibility(View.GONE);
		viewHolder.news_pic.setVisibility(View.VISIBLE);
		GalleryImage item = getItem(position);
		String url = (String)viewHolder.news_pic.getTag();
		final String userimgurl = item.getUrl()+"?imageMogr2/thumbnail/!65p";
		// Final alias so the load listeners can reach this row's image view when loading
		// completes.
		final MyGridViewHolder  holder = viewHolder;
		if(url==null){
			// Estimated size before decoding: scale is screen width divided by stored width, and
			// height is stored height times scale, truncated to int. For example, a 1080-pixel
			// screen and a 540x720 image give a scale of 2.0 and a size of 1080x1440.
			double bili = Double.valueOf(myapp.getScreenWidth())/Double.valueOf(item.getWidth());
			int width = myapp.getScreenWidth();
			int height = (int) (item.getHeight()*bili);
			viewHolder.news_pic.mWidth = width;
			viewHolder.news_pic.mHeight = height;
			viewHolder.news_pic.setTag(userimgurl);
			ImageLoader.getInstance().displayImage(userimgurl, viewHolder.news_pic,options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {}
				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {}
				@Override
				public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
					// Recomputed from the decoded thumbnail, whose proportions replace the
					// estimate. For example, a 360x480 bitmap on a 1080-pixel screen gives
					// 1080x1440.
					double bili = Double.valueOf(myapp.getScreenWidth())/Double.valueOf(bitmap.getWidth());
					int width = myapp.getScreenWidth();
					int height = (int) (bitmap.getHeight()*bili);
					holder.news_pic.mWidth = width;
					holder.news_pic.mHeight = height;
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
		}else{
			// A recycled view with the same URL keeps its picture and size. Only a different URL
			// leads to clearing and a new load.
			if(!url.equals(userimgurl)){
				// The old bitmap is recycled and the view cleared right after, so the recycled
				// bitmap is not drawn again. setCallback(null) detaches the old drawable from the
				// view.
				Drawable d = viewHolder.news_pic.getDrawable();
				if(d!=null&&d instanceof BitmapDrawable){
					Bitmap bmp = ((BitmapDrawable)d).getBitmap();
					if(bmp!=null){
						bmp.recycle();
					}
				}
				viewHolder.news_pic.setImageBitmap(null);
				if(d!=null){
					d.setCallback(null);
				}
				
				double bili = Double.valueOf(myapp.getScreenWidth())/Double.valueOf(item.getWidth());
				int width = myapp.getScreenWidth();
				int height = (int) (item.getHeight()*bili);
				viewHolder.news_pic.mWidth = width;
				viewHolder.news_pic.mHeight = height;
				viewHolder.news_pic.setTag(userimgurl);
				ImageLoader.getInstance().displayImage(userimgurl, viewHolder.news_pic,options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {}
					@Override
					public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {}
					@Override
					public void onLoadingComplete(String arg0, View arg1,Bitmap bitmap) {
						double bili = Double.valueOf(myapp.getScreenWidth())/Double.valueOf(bitmap.getWidth());
						int width = myapp.getScreenWidth();
						int height = (int) (bitmap.getHeight()*bili);
						holder.news_pic.mWidth = width;
						holder.news_pic.mHeight = height;
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {}
				});
				
			}
		}
		// Set on every bind; posts this row's index with the tag "evaluationDetailedImageClick".
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.ProductDetailedImageClickEvent event= new Event.ProductDetailedImageClickEvent();
				event.setTag("evaluationDetailedImageClick");
				event.setIndex(currindex);
				EventBus.getDefault().post(event);
			}
		});
		// Appended on every bind, so a recycled view can appear in the list more than once.
		imgviewlist.add(viewHolder.news_pic);
		return convertView;
	}
	
	private List<STGVImageView> imgviewlist = new ArrayList<STGVImageView>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Applies the same first-load fade rule as the wall adapter's listener, but keeps its own
	 * separate static URI record.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	    @Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    if (loadedImage != null) {
		        STGVImageView imageView = (STGVImageView) view;
		        boolean firstDisplay = !displayedImages.contains(imageUri);
		        if (firstDisplay) {
		            MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100L);
		            displayedImages.add(imageUri);
		        }
		    }
		}
	}
	private boolean isDenbili = false;
	/**
	 * Recycles the bitmap of every view bound so far, then clears each view and detaches its
	 * drawable, the same steps getView takes on a URL change. The list itself is not emptied.
	 */
	public void clearImgMemory() {
		if(imgviewlist!=null){
			for(STGVImageView imgView : imgviewlist){
				Drawable d = imgView.getDrawable();
				if(d!=null&&d instanceof BitmapDrawable){
					Bitmap bmp = ((BitmapDrawable)d).getBitmap();
					if(bmp!=null){
						bmp.recycle();
					}
				}
				imgView.setImageBitmap(null);
				if(d!=null){
					d.setCallback(null);
				}
			}
		}
	}
}
