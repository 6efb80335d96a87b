/*
 * Binds a list of DynamicWall items into square grid cells, each a third of the screen width on a
 * side, showing one remote thumbnail and, for products only, a translucent price label. getView
 * picks the image path, adds a thumbnail size suffix, stores the final URL as the image view's tag
 * and passes it to loadImage. loadImage applies the shared display options and a listener that
 * fades an image in only on its first completed load. ischecked is separate from binding and reads
 * the selection list held on PublishProductSelectActivity.instance.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.DynamicWall;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.publish.PublishProductSelectActivity;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DynamicWallAdapter extends BaseAdapter{
	/**
	 * The list is assigned by reference, so the caller's later changes to it are seen by the next
	 * getCount or getView. The options skip the memory cache, keep a disk cache, decode to the
	 * exact target size in RGB_565 (no alpha, two bytes per pixel) and leave the old picture in
	 * place while a new one loads.
	 */
	public DynamicWallAdapter(Application app, List<DynamicWall> items,
			MyApp _myapp,int _layout) {
		this.mAppContext = app;
		this.mItems = items;
		this.myapp = _myapp;
		this.layout = _layout;

		 imageLoader=ImageLoader.getInstance();
		 options =new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

    private Application mAppContext;
    private MyApp	myapp;
    private List<DynamicWall> mItems = new ArrayList<DynamicWall>();
    private int layout;
    private CheckBox currCheckBox;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
	@Override
	public int getCount() {
		// A null list counts as empty, so no cells are shown instead of failing.
		return mItems==null?0:mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public void clearMemoryCache() {
    	imageLoader.clearMemoryCache();
    }
	/**
	 * The URI list is static, so one record is shared by every adapter instance. A URI that has
	 * completed once is shown later without the 100 ms fade, and entries are only ever added.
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
	/**
	 * Caches the three child views found once per inflated cell, so recycled cells skip
	 * findViewById.
	 */
	class Holder{
		STGVImageView news_pic;
		STGVImageView img_bg;
		TextView price_txt;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Products use getProimgurl. Other types prefer getImgurl and fall back to getProimgurl
		// when it is null or empty. getType must not be null, since equals is called on it.
		DynamicWall item = mItems.get(position);
		String url="";
		if(item.getType().equals("product")){
			url = myapp.getImageAddress()+item.getProimgurl();
		}else{
			if(item.getImgurl()!=null&&!item.getImgurl().equals("")){
				url = myapp.getImageAddress()+item.getImgurl();
			}else{
				url = myapp.getImageAddress()+item.getProimgurl();
			}
		}
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(mAppContext,layout, null);
			holder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
			holder.img_bg = (STGVImageView) convertView.findViewById(R.id.img_bg);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			convertView.setTag(holder);
		}
		// Read back for both fresh and recycled cells. A fresh cell's image has no tag yet, which
		// selects the last branch below.
		holder = (Holder) convertView.getTag();
		// All three branches size both image views to the same square. For example, a
		// 1080-pixel-wide screen gives 360x360 and the suffix "?imageMogr2/thumbnail/360x360".
		if(holder.news_pic.getTag()!=null){
			// The recycled cell already holds this same URL, so it reloads without blanking and
			// keeps its current picture meanwhile.
			if(holder.news_pic.getTag().equals(url+"?imageMogr2/thumbnail/"+(myapp.getScreenWidth()/3)+"x"+(myapp.getScreenWidth()/3))){
				int width = myapp.getScreenWidth()/3;
				int higth = myapp.getScreenWidth()/3;
				holder.news_pic.mHeight = higth;
				holder.news_pic.mWidth = width;
				holder.img_bg.mHeight = higth;
				holder.img_bg.mWidth = width;
				url = url+"?imageMogr2/thumbnail/"+width+"x"+higth;
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
			}else{
				int width = myapp.getScreenWidth()/3;
				int higth = myapp.getScreenWidth()/3;
				holder.news_pic.mHeight = higth;
				holder.news_pic.mWidth = width;
				holder.img_bg.mHeight = higth;
				holder.img_bg.mWidth = width;
				// A recycled cell that held a different item is blanked first. The options do not
				// reset the view before loading, so the old picture would otherwise stay until the
				// new one arrives.
				holder.news_pic.setImageBitmap(null);
				url = url+"?imageMogr2/thumbnail/"+width+"x"+higth;
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
			}
		}else{
			int width = myapp.getScreenWidth()/3;
			int higth = myapp.getScreenWidth()/3;
			holder.news_pic.mHeight = higth;
			holder.news_pic.mWidth = width;
			holder.img_bg.mHeight = higth;
			holder.img_bg.mWidth = width;
			url = url+"?imageMogr2/thumbnail/"+width+"x"+higth;
			holder.news_pic.setTag(url);
			loadImage(url,holder.news_pic);
		}
		// setAlpha takes 0–255, so 100 leaves the label background about 40% opaque. The price is
		// set on every cell but shown only for products.
		holder.price_txt.setText("￥"+item.getPrice());
		holder.price_txt.getBackground().setAlpha(100);
		if(item.getType().equals("product")){
			holder.price_txt.setVisibility(View.VISIBLE);
		}else{
			holder.price_txt.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void loadImage(String url,STGVImageView imgview) {
		ImageLoader.getInstance().displayImage(url, imgview, options, animateFirstListener);
	}
	/**
	 * 检查是否已经被选中
	 * @param id
	 * @return
	 */
	public boolean ischecked(String id){
		// Returns true as soon as a selected PublishProduct has a pkid equal to id. Any exception,
		// such as one from a null instance, list or id, is printed and treated as not selected.
		boolean b = false;
		try {
			for (int i = 0; i < PublishProductSelectActivity.instance.selectplist.size(); i++) {
				PublishProduct pp = PublishProductSelectActivity.instance.selectplist.get(i);
				String pkid = pp.getPkid();
				if(id.equals(pkid)){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
