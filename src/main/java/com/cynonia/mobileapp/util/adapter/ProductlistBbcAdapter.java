/*
 * Binds GoodsInfo records to rows of a caller-supplied layout, caching child views in a Holder and
 * sizing the picture to a square half the screen wide, as the product list adapter does. Each row
 * shows a plain-text name, the record's image URL with a thumbnail query appended, and a
 * two-decimal price. It adds a struck-through market price and a computed discount only when a
 * nonzero market price differs from the price. The place line and the label icon are always
 * hidden. Bound picture views are tracked so clearImgMemory can release their bitmaps.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductlistBbcAdapter extends BaseAdapter {
	private Application mAppContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private List<GoodsInfo> mItems = new ArrayList<GoodsInfo>();
	
	private int newPos = 19;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private MyApp myapp;
	private int layout;

	/**
	 * Every picture view bound so far, each added once; clearImgMemory walks this list.
	 */
	private List<STGVImageView> imgviewlist = new ArrayList<STGVImageView>();

	/**
	 * mAppContext must be a MyApp instance, since it is cast to one for the screen width.
	 */
	public ProductlistBbcAdapter(Application mAppContext, List<GoodsInfo> mItems, MyApp myapp, int layout) {
		this.mAppContext = mAppContext;
		this.mItems = mItems;
		this.myapp = (MyApp) mAppContext;
		this.layout = layout;
		this.imageLoader = ImageLoader.getInstance();
		// Memory and disk caching, exact scaling to the view, RGB_565 decoding at two bytes per
		// pixel, and EXIF orientation applied.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void clearMemoryCache()
	{
		// Empties the memory cache of the ImageLoader singleton, which other users of the loader
		// share.
		this.imageLoader.clearMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsInfo item = mItems.get(position);
		// The record's image field is used as a complete URL, with no base address prepended.
		String url = item.getImage();
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mAppContext, layout, null);
			holder.news_pic = (STGVImageView) convertView
					.findViewById(R.id.news_pic);
			holder.news_title = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.pice_txt = (TextView) convertView.findViewById(R.id.pice_txt);
			holder.pice_old = (TextView) convertView.findViewById(R.id.pice_old);
			holder.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
			
			holder.news_list = (LinearLayout) convertView
					.findViewById(R.id.news_list);
			holder.place_txt = (TextView) convertView.findViewById(R.id.place_txt);
			
			holder.left_icon_img = (ImageView) convertView.findViewById(R.id.left_icon_img);
			holder.qiang_guan_icon_img = (ImageView) convertView.findViewById(R.id.qiang_guan_icon_img);

			// square picture, half the screen width
			int width = myapp.getScreenWidth() / 2;
			int higth = myapp.getScreenWidth() / 2 ;

			// The cast requires news_pic to sit directly in a RelativeLayout; recycled rows keep
			// these params, so sizing runs only on inflation.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.news_pic
					.getLayoutParams();
			linearParams.height = higth;
			linearParams.width = width;

			holder.news_pic.setLayoutParams(linearParams);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// "0.00" always shows two decimals, so 12.5 prints as 12.50; "0.#" keeps at most one and
		// is used for the discount.
		DecimalFormat df = new DecimalFormat("0.00");   
		DecimalFormat df2 = new DecimalFormat("0.#");  
		// Each view is tracked once, however often it is rebound.
		if (!imgviewlist.contains(holder.news_pic)) this.imgviewlist.add(holder.news_pic);
		
		// Set as plain text, so no markup in the name is rendered.
		holder.news_title.setText(item.getName());
		
		holder.place_txt.setVisibility(View.GONE);
		
		// request a 75% thumbnail of the image
		if (holder.news_pic.getTag() != null) {
			// A match with the stored suffixed URL means the view already holds this picture, so
			// it is requested again without blanking.
			if (holder.news_pic.getTag().equals(url + "?imageMogr2/thumbnail/!75p")) {
				url = url + "?imageMogr2/thumbnail/!75p";
				holder.news_pic.setTag(url);	
				loadImage(url,holder.news_pic);
			} else {
				// A different picture: blanking stops the recycled row's old image from showing
				// while the new one loads.
				holder.news_pic.setImageBitmap(null);
				url = url + "?imageMogr2/thumbnail/!75p";
				
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
			}
		} else {

			url = url + "?imageMogr2/thumbnail/!75p";
			
			holder.news_pic.setTag(url);
			loadImage(url,holder.news_pic);
		}
		
		
		// The price must parse as a double, or Double.valueOf throws NumberFormatException.
		holder.pice_txt.setText("￥"+ df.format(Double.valueOf(item.getPrice())));
		
		// The qiang_guan badge is never set here, so it keeps whatever visibility the layout gives
		// it.
		holder.left_icon_img.setVisibility(View.GONE);
		
		// Prices are compared as strings, so "10" and "10.00" count as different. No market price,
		// or one of 0, shows no former price or discount.
		if(item.getPrice().equals(item.getMktprice()) || TextUtils.isEmpty(item.getMktprice())
				|| Double.valueOf(item.getMktprice()) == 0)
		{
			// Both views are hidden so a recycled row loses any discount it showed before.
			holder.pice_old.setVisibility(View.GONE);
			holder.discount_txt.setVisibility(View.GONE);
		}else
		{
			// An empty market price never reaches this parse, because the condition tests isEmpty
			// before Double.valueOf.
			holder.pice_old.setText("￥"+ df.format(Double.valueOf(item.getMktprice())));
			// Ratio times ten: price 80 and market price 100 give "8"; 59 and 99 give 5.96, shown
			// as "6".
			holder.discount_txt.setText(df2.format((Double.valueOf(item.getPrice())/Double.valueOf(item.getMktprice()))*10)+"折");
			// The flag is ORed in and never cleared, which stays invisible because the view is
			// hidden whenever no market price applies.
			holder.pice_old.getPaint().setFlags(holder.pice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.pice_old.setVisibility(View.VISIBLE);
			holder.discount_txt.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class Holder {
		TextView place_txt;
		ImageView left_icon_img;
		ImageView qiang_guan_icon_img;
		STGVImageView news_pic;
		TextView news_title;
		TextView pice_txt;
		TextView pice_old;
		TextView discount_txt;
		
		LinearLayout news_list;
	}

	public void loadImage(String url, STGVImageView imgview)
	{
		// Asynchronous load through the singleton with this adapter's options and fade-in
		// listener.
		ImageLoader.getInstance().displayImage(url, imgview, options, animateFirstListener);
	}
	
	/**
	 * Fades in each picture that loads with a bitmap and records its URI in a static list shared
	 * across adapter instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			if (loadedImage != null) {
				MyFadeInBitmapDisplayer.runAlphaAnimation((STGVImageView) view,100);
	
				displayedImages.add(imageUri);
			}
		}
	}

	/**
	 * Recycles each tracked view's bitmap, reading the drawable before setImageBitmap(null)
	 * replaces it, then detaches its callback; these views need new images from getView before
	 * they are shown again.
	 */
	public void clearImgMemory() {
		if(imgviewlist!=null)
		{
			for(STGVImageView V:imgviewlist)
			{
				Drawable d = V.getDrawable();  
				if(d != null && d instanceof BitmapDrawable){  
					
				    Bitmap bmp = ((BitmapDrawable) d).getBitmap();  
				    if(bmp != null){  
				        bmp.recycle();  
				    }  
				}  
				V.setImageBitmap(null);  
				if(d != null){
					d.setCallback(null);  
				}
			}
		}
	}
}
