/*
 * Binds a list of RelevantPublish items to rows that each show one square thumbnail, loaded
 * through the shared ImageLoader. getView builds the image URL from the app's image address plus
 * the item's path. It sizes the row's STGVImageView to a third of the screen width and appends
 * those sizes as a thumbnail query. Every image view it binds is kept in imglist, so that
 * destoryBitmaps can later walk them all and release their drawables.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.RelevantPublish;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

public class RelevantPublishAdapter extends BaseAdapter {
	
	private List<RelevantPublish> mData;
	private Application mContext;
	private int mResource;
	private MyApp myapp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Holds each distinct image view ever bound, so its size follows the number of inflated rows,
	 * not the item count; nothing here removes entries.
	 */
	private List<STGVImageView> imglist = new ArrayList<STGVImageView>();
	
	public RelevantPublishAdapter(Application context,List<RelevantPublish> data,int resource,MyApp _myapp){
		this.mData=data;
		this.mResource=resource;
		this.mContext=context;
		this.myapp=_myapp;
		imageLoader=ImageLoader.getInstance();
		// Images are cached on disk only and decoded in RGB_565, and an empty URI shows the
		// placeholder drawable.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelevantPublish itemdata = mData.get(position);
		String url=myapp.getImageAddress()+itemdata.getImgurl();
		if (convertView == null){
			Holder holder = new Holder();
			convertView = View.inflate(mContext, mResource,null);
			holder.news_pic=(STGVImageView) convertView.findViewById(R.id.news_pic);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		// square thumbnails, a third of the screen width
		holder.news_pic.mHeight = myapp.getScreenWidth() / 3;
		holder.news_pic.mWidth = myapp.getScreenWidth() / 3;
		// For example, a 1080-pixel-wide screen gives 1080 / 3 = 360, so the URL ends in
		// thumbnail/360x360.
		url = url + "?imageMogr2/thumbnail/" + holder.news_pic.mWidth + "x" + holder.news_pic.mHeight;
		ImageLoader.getInstance().displayImage(url, holder.news_pic, options);
		// Each row view is recorded once, however often it is bound again.
		if (!imglist.contains(holder.news_pic)) imglist.add(holder.news_pic);
		return convertView;
	}
	
	public void destoryBitmaps() {
        for (int i=0;i<imglist.size();i++) {
            STGVImageView imageView = imglist.get(i);
            Drawable drawable = imageView.getDrawable();
            // Only views that currently hold a drawable are detached from it and recycled; empty
            // views are skipped.
            if (drawable != null) {
                drawable.setCallback(null);
                imageView.recycle();
            }
        }
    }

	class Holder {
		STGVImageView news_pic;
	}
}
