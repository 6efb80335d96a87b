/*
 * Full-screen image viewer. It reads the image address from the launching intent's "url" extra and
 * has the shared image loader fetch it with memory and disk caching. When loading completes, the
 * bitmap is set on a zoomable GestureImageView. The start, failure and cancel callbacks do
 * nothing, so the view stays blank if loading fails.
 */
package com.cynonia.mobileapp.product;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.image.GestureImageView;

import java.lang.ref.SoftReference;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 全屏的图片浏览
 * @ClassName: ImageScalingActivity
 * 
 */
public class ImageScalingActivity extends SurveyFinalActivity{
	
	@ViewInject(id=R.id.image)
	public GestureImageView image;
	private ImageSize imagesize;
	private ImageLoader imageLoader;
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This comes after requestWindowFeature, which Android requires to be called before
		// setContentView.
		setContentView(R.layout.image_scaling_view);
		// Target size of 230 wide by 470 high that the loader scales the decoded image to.
		imagesize = new ImageSize(230, 470);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
		.delayBeforeLoading(500).cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false).build();
		// 加载图片
		String url=this.getIntent().getStringExtra("url");
		// Loads into a callback instead of a view, so the bitmap is set by hand in
		// onLoadingComplete.
		imageLoader.loadImage(url, imagesize, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				SoftReference<Bitmap> sf = new SoftReference<Bitmap>(loadedImage);
				image.setImageBitmap(sf.get());
			}
			  
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
