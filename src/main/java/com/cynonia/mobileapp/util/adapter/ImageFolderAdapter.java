/*
 * Lists local image folders, one row per LocalImageObject showing its picture count, name and a
 * cover picture read from the device. The cover is loaded from its file path through the shared
 * ImageLoader. A listener then sets the loaded bitmap itself, so that a picture with a positive
 * degree from myapp.readPictureDegree can be shrunk and rotated first.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.LocalImageObject;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {
	
	private List<LocalImageObject> list;
    private LayoutInflater mLayoutInflater;
    protected DisplayImageOptions options;
    private MyApp myapp;
    
    public ImageFolderAdapter(List<LocalImageObject> list,Context context,MyApp _myapp){
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.myapp = _myapp;
        // A frame drawable shows while loading and for an empty URI; images are cached in memory
        // and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_photoframe)
		.showImageForEmptyUri(R.drawable.bg_photoframe)
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();
    }
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list==null?0:list.size();
	}

	@Override
	public LocalImageObject getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.adapter_imagefolder_item, parent, false);
            viewHolder.folderImg = (STGVImageView) convertView.findViewById(R.id.folderImg);
            viewHolder.folderNum = (TextView) convertView.findViewById(R.id.folderNum);
            viewHolder.folderName = (TextView) convertView.findViewById(R.id.folderName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        LocalImageObject info = list.get(position);
	    // A null entry is skipped, and the row is returned as it was inflated or recycled.
	    if(info!=null){
	        viewHolder.folderNum.setText(info.getFolderNum());
	        viewHolder.folderName.setText(info.getFolderName());
	        String url = info.getFolderImg();
	        // The degree is read once per bind from the file path and captured by the listener
	        // below.
	        final int degree = myapp.readPictureDegree(url);
	        
	        ImageLoader.getInstance().displayImage("file://"+url, viewHolder.folderImg,options,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap picBmp) {
					// Rotated photos are scaled down to a quarter of the screen width and turned upright
					if(degree>0){
						// The screen width is divided by 4 as an integer before the float
						// division. Example: a 1080 screen gives 270; a 1200x900 bitmap then gives
						// a scale of 0.225, so it becomes 270x202 after truncation before being
						// rotated by degree.
						float scale = (float)(myapp.getScreenWidth()/4)/picBmp.getWidth();
						int newWidth = (int)(picBmp.getWidth()*scale);
						int newHeight = (int)(picBmp.getHeight()*scale);
						picBmp = MyApp.zoomImage(picBmp, newWidth, newHeight);
						picBmp =  myapp.rotaingImageView(degree, picBmp);	
					}
					((STGVImageView)view).setImageBitmap(picBmp);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
	      }

	    return convertView;
    }
	
	private static class MyGridViewHolder {
		STGVImageView folderImg;
		TextView folderNum,folderName;

	}

}
