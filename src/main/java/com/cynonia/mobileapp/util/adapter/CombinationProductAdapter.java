/*
 * Binds each product of a combination into a row built from a layout the caller chooses. Each row
 * shows the image, name, current price, struck-through old price and a discount label. getView
 * recycles rows through a Holder tag, starts image loads on the ImageLoader singleton, and records
 * every bound ImageView in imgviewlist. clearImgMemory later walks that list to recycle each
 * view's bitmap and detach the view, while clearMemoryCache empties the loader's memory cache.
 * Neither is called from this class.
 */
package com.cynonia.mobileapp.util.adapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CombinationPro;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:组合搭配的商品 适配器
 */
public class CombinationProductAdapter extends BaseAdapter {


	private Application mAppContext;
	private List<CombinationPro> mItems = new ArrayList<CombinationPro>();
	private MyApp myapp;
	private int newPos = 19;
	/**
	 * Layout resource id given to the constructor and inflated for each new row.
	 */
	private int layout;
	/**
	 * Receives the row's image view on every bind, so a recycled view is added once per bind;
	 * clearImgMemory visits every entry.
	 */
	private List<ImageView> imgviewlist = new ArrayList<ImageView>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	public CombinationProductAdapter(Application appContext, List<CombinationPro> items, MyApp _myapp, int _lay) {
		mAppContext = appContext;
		mItems = items;
		myapp = _myapp;
		layout = _lay;
		imageLoader = ImageLoader.getInstance();
		// No loading or empty-URI image is set, so nothing is shown in the view until the image
		// arrives.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false) 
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

	public void clearMemoryCache(){
		imageLoader.clearMemoryCache();
	}

	/**
	 * Suppresses the lint warning for inflating with a null parent below.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CombinationPro item = mItems.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mAppContext, layout, null);
			holder.pro_img = (ImageView) convertView.findViewById(R.id.pro_img);
			holder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
			holder.pro_price = (TextView) convertView.findViewById(R.id.pro_price);
			holder.pro_old_price = (TextView) convertView.findViewById(R.id.pro_old_price);
			holder.pro_fold = (TextView) convertView.findViewById(R.id.pro_fold);
			holder.line_rlayout = (RelativeLayout) convertView.findViewById(R.id.line_rlayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String imageUri = myapp.getImageAddress() + item.getProimg();
		ImageLoader.getInstance().displayImage(imageUri, holder.pro_img, options);
		imgviewlist.add(holder.pro_img);
		holder.pro_price.setText("￥" + item.getProprice());
		holder.pro_old_price.setText("￥" + item.getProoldprice());
		// setFlags replaces the paint's whole flag set with the strike-through flag alone.
		holder.pro_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		String proname = item.getProname();
		holder.pro_name.setText(proname);
		String pro_fold = item.getProflod();
		// Every "折" is stripped and exactly one is appended, so "8.5折" and "8.5" both display as
		// "8.5折".
		holder.pro_fold.setText(pro_fold.replaceAll("折", "") + "折");
		
		// Only the last row hides the divider layout. Other rows set it visible again, because a
		// recycled view may have been the last row before.
		if (position == mItems.size()-1) {
			holder.line_rlayout.setVisibility(View.GONE);
		}else{
			holder.line_rlayout.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Must run only once the image views are no longer drawn, since a recycled bitmap cannot be
	 * drawn again. The list keeps its entries afterwards.
	 */
	public void clearImgMemory(){
		if(imgviewlist!=null){
			for(ImageView imgview : imgviewlist){
				// The drawable is read before the view is cleared, so its bitmap can still be
				// reached for recycling.
				Drawable d = imgview.getDrawable();
				if (d != null && d instanceof BitmapDrawable) {
				    Bitmap bmp = ((BitmapDrawable)d).getBitmap();
				    if (bmp != null) {
				        bmp.recycle();
				    }
				}
				// Clearing the view stops it from drawing the recycled bitmap, and removing the
				// callback unlinks the old drawable from the view.
				imgview.setImageBitmap(null);
				if (d != null)
				    d.setCallback(null);
			}
		}
	}
	
	class Holder {
		ImageView pro_img;
		TextView pro_fold;
		TextView pro_price;
		TextView pro_old_price;
		TextView pro_name;
		RelativeLayout line_rlayout;
	}
}
