/*
 * Binds BBCProductInfo items into grid cells with a square image half the screen wide, a name, a
 * price and, when a distinct market price exists, a struck-through former price and a discount.
 * getView reuses cells via a Holder, appends a fixed suffix to each image URL, stores the result
 * in the image view's tag and loads it through the ImageLoader singleton with a fade-in listener.
 * Every image view ever bound is kept in imgviewlist so clearImgMemory can recycle their bitmaps.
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
import com.cynonia.mobileapp.util.dataobject.BBCProductInfo;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BBCProductlistAdapter extends BaseAdapter {
	private List<BBCProductInfo> mItems = new ArrayList<BBCProductInfo>();
	private MyApp myapp;
	private Application mAppContext;
	private int layout;
	private int newPos = 19;
	protected ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected DisplayImageOptions options;

	public BBCProductlistAdapter(Application appContext,
			List<BBCProductInfo> items, MyApp mycontext, int layout) {
		mAppContext = appContext;
		mItems = items;
		// appContext must be a MyApp instance or this cast throws ClassCastException.
		this.myapp = (MyApp) appContext;
		this.layout = layout;
		
		this.imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build();
	}

	/**
	 * Each distinct image view bound by getView, kept for clearImgMemory; nothing removes entries,
	 * so it only grows.
	 */
	private List<STGVImageView> imgviewlist = new ArrayList<STGVImageView>();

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

	/**
	 * Clears the memory cache of the shared loader singleton, which affects every user of it, not
	 * just this adapter.
	 */
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one list serves every instance; each successful load adds
		 * its URI, duplicates included.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Failed loads get no animation. The cast holds because loadImage, the only path here
			// that attaches this listener, takes an STGVImageView.
			if (loadedImage != null) {
				MyFadeInBitmapDisplayer.runAlphaAnimation((STGVImageView)view, 100);
				displayedImages.add(imageUri);
			}
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final BBCProductInfo item = mItems.get(position);
		String url = item.getImage_default_id();
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mAppContext, layout, null);
			/* 获取控件 */
			holder.news_pic = (STGVImageView) view.findViewById(R.id.news_pic);
			holder.news_title = (TextView) view.findViewById(R.id.news_title);
			holder.pice_txt = (TextView) view.findViewById(R.id.pice_txt);
			holder.pice_old = (TextView) view.findViewById(R.id.pice_old);
			holder.discount_txt = (TextView) view
					.findViewById(R.id.discount_txt);
			holder.news_list = (LinearLayout) view.findViewById(R.id.news_list);
			holder.place_txt = (TextView) view.findViewById(R.id.place_txt);
			holder.left_icon_img = (ImageView) view
					.findViewById(R.id.left_icon_img);
			holder.qiang_guan_icon_img = (ImageView) view
					.findViewById(R.id.qiang_guan_icon_img);
			// 设置宽度
			int width = myapp.getScreenWidth() / 2;
			// Height also uses the width, making the image square: a 1080-pixel-wide screen gives
			// 540 by 540.
			int higth = myapp.getScreenWidth() / 2;
			// The cast requires news_pic's parent in the layout to be a RelativeLayout. Sizing
			// runs only on inflation; recycled cells keep it.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.news_pic
					.getLayoutParams(); // 取控件news_pic当前的布局参数
			linearParams.height = higth;
			linearParams.width = width;
			holder.news_pic.setLayoutParams(linearParams);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Prices show two decimals ("#.00" renders 12.5 as 12.50); the discount uses one ("#0.0").
		DecimalFormat df = new DecimalFormat("#.00");
		DecimalFormat df2 = new DecimalFormat("#0.0");
		// Each view is tracked once, however often it is rebound.
		if (!imgviewlist.contains(holder.news_pic)) imgviewlist.add(holder.news_pic);

		holder.news_title.setText(item.getName());
		holder.place_txt.setVisibility(View.GONE);
		holder.qiang_guan_icon_img.setVisibility(View.GONE);
		// A tag equal to the new suffixed URL means the cell already shows this image, so its
		// bitmap is kept during the reload; a different tag blanks it first so the previous
		// product's picture is not shown. A null tag means the view was never bound.
		if(holder.news_pic.getTag()!=null){
			if (holder.news_pic.getTag().equals(url + "?imageMogr2/thumbnail/!75p")) {
				url += "?imageMogr2/thumbnail/!75p";
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
			}else{
				holder.news_pic.setImageBitmap(null);
				url += "?imageMogr2/thumbnail/!75p";
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
			}
		}else{
				url += "?imageMogr2/thumbnail/!75p";
				holder.news_pic.setTag(url);
				loadImage(url,holder.news_pic);
		}
		
		
		// price must parse as a number or Double.valueOf throws.
		holder.pice_txt.setText("￥" + df.format(Double.valueOf(item.getPrice())));
		holder.left_icon_img.setVisibility(View.GONE);
		// Compared as text, so "10" and "10.00" count as different and show a 10.0 discount. No
		// market price, or one of 0, shows no former price or discount.
		if (item.getPrice().equals(item.getMktprice()) || TextUtils.isEmpty(item.getMktprice())
				|| Double.valueOf(item.getMktprice()) == 0) {
			holder.pice_old.setVisibility(View.GONE);
			holder.discount_txt.setVisibility(View.GONE);
		} else {
			holder.pice_old.setText("￥" + df.format(Double.valueOf(item.getMktprice())));
			// Discount is price over market price times ten, e.g. 80 over 100 gives "8.0折".
			holder.discount_txt.setText(df2.format(Double.valueOf(item.getPrice())
					/ Double.valueOf(item.getMktprice()) * 10)
					+ "折");
			// ORs the strike-through flag into the existing paint flags so the others are kept.
			holder.pice_old.getPaint().setFlags(holder.pice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.pice_old.setVisibility(View.VISIBLE);
			holder.discount_txt.setVisibility(View.VISIBLE);
		}

		return view;
	}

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

	/**
	 * Uses the singleton directly, the same instance held in imageLoader, with this adapter's
	 * options and fade-in listener.
	 */
	public void loadImage(String url,STGVImageView imgview) {
		ImageLoader.getInstance().displayImage(url,
				imgview, options, animateFirstListener);
	}

	public void clearImgMemory() {
		if (imgviewlist != null) {
			// Recycles each tracked view's bitmap and then empties the view, since a recycled
			// bitmap can no longer be drawn; images return only when getView loads them again.
			for (STGVImageView V : imgviewlist) {
				Drawable d = V.getDrawable();
				if (d != null && d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					if (bmp != null) bmp.recycle();
				}
				V.setImageBitmap(null);
				// Detaching the callback stops the old drawable from keeping a reference to the
				// view.
				if (d != null) {
					d.setCallback(null);
				}
			}
		}
	}
}
