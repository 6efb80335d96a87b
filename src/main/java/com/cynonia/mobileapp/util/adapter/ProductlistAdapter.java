/*
 * Binds a list of ProductInfo records to rows built from a caller-supplied layout, one row per
 * record. getView inflates a row only when no recycled view is offered, caches its child views in
 * a Holder stored as the view's tag, and sizes the picture to a square half the screen wide. It
 * then fills the title, place, stock badge, price, label icon and former price from the record.
 * Pictures load through the shared ImageLoader singleton with a thumbnail query appended to the
 * URL. Each picture view is remembered in imgviewlist so clearImgMemory can later release the
 * bitmaps of every row ever bound.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductlistAdapter extends BaseAdapter {
	private Application mAppContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * The constructor replaces this with the caller's list as given; getCount treats a null list
	 * as empty, but getView indexes it directly.
	 */
	private List<ProductInfo> mItems = new ArrayList<ProductInfo>();

	private int newPos = 19;
	/**
	 * One listener instance serves every image request made by this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private MyApp myapp;
	private int layout;

	/**
	 * Every picture view this adapter has bound, in first-bind order; it only grows, and
	 * clearImgMemory walks it.
	 */
	private List<STGVImageView> imgviewlist = new ArrayList<STGVImageView>();

	/**
	 * mAppContext must be a MyApp instance, since it is cast to one and used for the image base
	 * address and the screen width.
	 */
	public ProductlistAdapter(Application mAppContext, List<ProductInfo> mItems, MyApp myapp, int layout) {
		this.mAppContext = mAppContext;
		this.mItems = mItems;
		this.myapp = (MyApp) mAppContext;
		this.layout = layout;
		this.imageLoader = ImageLoader.getInstance();
		// Caches decoded images in memory and on disk, scales them to the exact target view size,
		// decodes as RGB_565 (two bytes per pixel, no alpha) and applies EXIF orientation.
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
		// The memory cache belongs to the ImageLoader singleton, so this empties it for every user
		// of the loader, not just this list.
		this.imageLoader.clearMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position must lie within mItems; the picture URL is the app's image base address
		// followed by the record's image name.
		final ProductInfo item = mItems.get(position);
		String img_name = item.getImg();
		String url = myapp.getImageAddress() + img_name;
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

			// The cast requires news_pic to sit directly in a RelativeLayout in the row layout;
			// sizing happens only on inflation because recycled rows keep these params.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.news_pic
					.getLayoutParams();
			linearParams.height = higth;
			linearParams.width = width;

			holder.news_pic.setLayoutParams(linearParams);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// "0.#" keeps at most one decimal, so 12.50 shows as 12.5 and 12.0 as 12.
		DecimalFormat df = new DecimalFormat("0.#"); 
		
		// Each view is tracked once, however often it is rebound.
		if (!imgviewlist.contains(holder.news_pic)) this.imgviewlist.add(holder.news_pic);
		
		if(item.getStoreName()!=null)
		{
			// Html.fromHtml renders any markup in the names; store name "A" and name "B" give the
			// title "A B".
			holder.news_title.setText(Html.fromHtml(item.getStoreName()+" "+item.getName()));
		}else
		{
			holder.news_title.setText(Html.fromHtml(item.getName()));
		}
		
		if(item.getPlacename()!=null&&!item.getPlacename().equals(""))
		{
			holder.place_txt.setVisibility(View.VISIBLE);
			holder.place_txt.setText(item.getPlacename());
		}else
		{
			holder.place_txt.setVisibility(View.GONE);
		}
		
		// A stock of zero shows the qiang_guan badge and any other value hides it, so a recycled
		// row never keeps a stale badge.
		if(Integer.valueOf(item.getStock())==0)
		{
			holder.qiang_guan_icon_img.setVisibility(View.VISIBLE);
		}else
		{
			holder.qiang_guan_icon_img.setVisibility(View.GONE);
		}
		
		// request a 75% thumbnail of the image
		if (holder.news_pic.getTag() != null) {
			// The tag holds the last requested URL with its suffix, so it is compared against the
			// suffixed form; a match means this view already holds or is loading the same picture,
			// and it is requested again without blanking.
			if (holder.news_pic.getTag().equals(url + "?imageMogr2/thumbnail/!75p")) {
				url = url + "?imageMogr2/thumbnail/!75p";
				holder.news_pic.setTag(url);	
				loadImage(url,holder.news_pic);
			} else {
				// A different picture: the recycled view is blanked first so the previous row's
				// image does not show while the new one loads.
				holder.news_pic.setImageBitmap(null);
				url = url + "?imageMogr2/thumbnail/!75p";
				
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
			}
		} else {

			// First bind of this picture view, so there is nothing to blank.
			url = url + "?imageMogr2/thumbnail/!75p";
			
			holder.news_pic.setTag(url);
			loadImage(url,holder.news_pic);
		}
		
		
		// The price must parse as a double, or Double.valueOf throws NumberFormatException.
		holder.pice_txt.setText("￥"+ df.format(Double.valueOf(item.getPrice())));
		
		// Each of the four tag values picks its own icon and anything else hides it; every branch
		// sets visibility because a recycled row may still show a previous icon.
		if(item.getTag().equals("newpro"))
		{
			holder.left_icon_img.setVisibility(View.VISIBLE);
			holder.left_icon_img.setImageResource(R.drawable.product_list_item_left_newping);
		}else if(item.getTag().equals("killpro")){
			holder.left_icon_img.setVisibility(View.VISIBLE);
			holder.left_icon_img.setImageResource(R.drawable.product_list_item_left_xianshi);
		}else if(item.getTag().equals("downpro")){
			holder.left_icon_img.setVisibility(View.VISIBLE);
			holder.left_icon_img.setImageResource(R.drawable.product_list_item_left_zhijian);
		}else if(item.getTag().equals("vipproduct")){
			holder.left_icon_img.setVisibility(View.VISIBLE);
			holder.left_icon_img.setImageResource(R.drawable.pro_vip_icon);
		}else
		{
			holder.left_icon_img.setVisibility(View.GONE);
		}
		
		
		// Prices are compared as strings, so "10" and "10.0" count as different and show the
		// struck-through price. No former price shows none.
		if(item.getPrice().equals(item.getOldPrice()) || TextUtils.isEmpty(item.getOldPrice()))
		{
			holder.pice_old.setVisibility(View.GONE);
			holder.discount_txt.setVisibility(View.GONE);
		}else
		{
			// The former price uses the same one-decimal format as the price, while the discount
			// text is shown exactly as the record holds it.
			holder.pice_old.setText("￥"+ df.format(Double.valueOf(item.getOldPrice())));
			holder.discount_txt.setText(item.getDiscount());
			// Adds strike-through to the paint's existing flags.
			holder.pice_old.getPaint().setFlags(holder.pice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.pice_old.setVisibility(View.VISIBLE);
			holder.discount_txt.setVisibility(View.VISIBLE);
		}
	
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class Holder {
		STGVImageView news_pic;
		TextView news_title;
		TextView pice_txt;
		TextView pice_old;
		TextView discount_txt;
		LinearLayout news_list;
		TextView place_txt;
		ImageView left_icon_img;
		ImageView qiang_guan_icon_img;
		
	}

	public void loadImage(String url, STGVImageView imgview)
	{
		// The loader fills the view asynchronously using this adapter's options and the fade-in
		// listener.
		ImageLoader.getInstance().displayImage(url, imgview, options, animateFirstListener);
	}
	
	/**
	 * Runs a fade-in with a duration argument of 100 on each load that yields a bitmap, and
	 * records the URI in a static list shared by every adapter instance.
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
	 * Recycles the bitmap behind every tracked view, then clears the view and detaches the
	 * drawable's callback; the drawable is read before setImageBitmap(null), which replaces it. A
	 * recycled bitmap cannot be drawn again, so these views need new images from getView before
	 * they are shown.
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
