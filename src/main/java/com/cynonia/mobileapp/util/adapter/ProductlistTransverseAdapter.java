/*
 * Binds a list of GoodsInfo records to rows inflated from a layout the caller chooses. Each row
 * shows the store name, product name, current price, a struck-through market price and a ten-point
 * discount label. getView reuses rows through a ViewHolder kept in the view's tag, then has the
 * Universal Image Loader singleton fetch a thumbnail of each item's image, using the options built
 * in the constructor. Each product image view handed out is also recorded in imgviewlist, so
 * clearImgMemory can later recycle the bitmaps those views still hold; clearMemoryCache empties
 * the loader's memory cache instead.
 */
package com.cynonia.mobileapp.util.adapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.util.dataobject.GoodsInfo;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textslider.CountdownView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductlistTransverseAdapter extends BaseAdapter {
    /**
     * Holds the row's child views, found once when the row is inflated, so rebinding a recycled
     * row skips findViewById; several of these views are only ever hidden by getView.
     */
    public class ViewHolder{
    	LinearLayout title_layout;//套餐的标题
    	TextView title_txt;//套餐的标题类容。
        TextView brand_txt;
        TextView product_name_txt;
        TextView price_txt;
        TextView old_price_txt;
        TextView discount_txt;
        TextView place_txt;
        ImageView product_img;
        ImageView zhe_img;
        ImageView zhens_img;
        ImageView jian_img;
        CountdownView time_txt;//倒计时时间
        ImageView shopping_cart_img;
        ImageView new_icon_img;
        ImageView qian_gicon_img;
        TextView tips_txt;//tips标题
        TextView shenyu_lable;//限时折扣 剩余多少个
    }  
	
	private List<GoodsInfo> mItems=new ArrayList<GoodsInfo>();
	private MyApp myapp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private Application mAppContext;
    private int newPos = 19;// 奇数位置
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * getView appends the product image view on every bind, including rebinds of a recycled row,
     * so the same view can appear here more than once; clearImgMemory walks this list.
     */
    private List<ImageView> imgviewlist=new ArrayList<ImageView>();
    private int layout;//自定义布局文件
	
	public ProductlistTransverseAdapter(Application app,List<GoodsInfo> items,MyApp _myapp,int layout){
		this.mAppContext = app;
		this.mItems=items;
		this.myapp=(MyApp) app;
		this.layout=layout;
		//提前加载
		imageLoader = ImageLoader.getInstance();
		// Shows the default_waterfall drawable while loading and for an empty URI, caches in
		// memory and on disk, scales to the exact target size and decodes as RGB_565 (2 bytes per
		// pixel instead of 4), honouring EXIF orientation.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_waterfall)
			.showImageForEmptyUri(R.drawable.default_waterfall)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for one.
		return this.mItems==null?0:this.mItems.size();
		
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	public void clearMemoryCache(){
        imageLoader.clearMemoryCache();
    }
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder=null;
        int itempos = position;
		// position must lie in 0..getCount()-1; get throws for anything outside it.
		GoodsInfo ga = this.mItems.get(itempos);
		if(convertView==null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mAppContext)
	                .inflate(this.layout, arg2,false);
			
			holder.title_layout=(LinearLayout)convertView.findViewById(R.id.title_layout);
			
			holder.title_txt=(TextView)convertView.findViewById(R.id.title_txt);
			
			holder.brand_txt = (TextView) convertView.findViewById(R.id.brand_txt);
			holder.product_name_txt = (TextView) convertView.findViewById(R.id.product_name_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.old_price_txt = (TextView) convertView.findViewById(R.id.old_price_txt);
			holder.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
			holder.place_txt = (TextView) convertView.findViewById(R.id.place_txt);
			holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			holder.zhe_img = (ImageView) convertView.findViewById(R.id.zhe_img);
			holder.zhens_img = (ImageView) convertView.findViewById(R.id.zhens_img);
			holder.time_txt = (CountdownView) convertView.findViewById(R.id.browseitem_time_txt);
			holder.shopping_cart_img = (ImageView) convertView.findViewById(R.id.shopping_cart_img);
			holder.new_icon_img = (ImageView) convertView.findViewById(R.id.new_icon_img);
			holder.qian_gicon_img = (ImageView) convertView.findViewById(R.id.qian_gicon_img);
			holder.tips_txt = (TextView) convertView.findViewById(R.id.tips_txt);
			
			holder.shenyu_lable = (TextView) convertView.findViewById(R.id.shenyu_lable);
			holder.jian_img = (ImageView) convertView.findViewById(R.id.jian_img);
			
			
			// The holder rides in the row's tag, which is why the else branch can cast getTag()
			// straight back.
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder)convertView.getTag();//如果convertView不为空的话则直接取出来用就可以。
		}

        // Both views are hidden on every bind, so a recycled row never shows the countdown or
        // remaining-count state of the item it showed last.
        holder.time_txt.setVisibility(View.GONE); //避免重复的倒计时带来的bug
        holder.shenyu_lable.setVisibility(View.GONE);//避免重复的倒计时带来的bug

		DecimalFormat df = new DecimalFormat("0.00");//格式化小数
		// "0.#" keeps at most one decimal and drops a trailing zero: 7.5 gives "7.5", 8.0 gives
		// "8" and 7.56 rounds to "7.6".
		DecimalFormat df2 = new DecimalFormat("0.#");//格式化折扣
		
		imgviewlist.add(holder.product_img);
	
		String url=ga.getImage();
		// When a recycled image view last showed some other address, its bitmap is cleared so the
		// previous product's picture does not linger while the new one loads; a matching tag
		// leaves it in place.
		if (holder.product_img.getTag() != null) {
			if (holder.product_img.getTag().equals(url)) {									
				
			}else {
				holder.product_img.setImageBitmap(null);
			}
		}
		
		// The thumbnail suffix goes onto the address before it is stored as the tag, so the tag
		// holds the suffixed form.
		url = url+"?imageMogr2/thumbnail/!75p";//缩略图
		holder.product_img.setTag(url);//解决reUsed时候的设置大图时候翻转
		loadImage(url, holder.product_img);
		
		
		holder.new_icon_img.setVisibility(View.GONE);
		
		
		//店铺名称
		holder.brand_txt.setText(Html.fromHtml(ga.getStore_name()));
		//商品名称
		holder.product_name_txt.setText(Html.fromHtml(ga.getName()));
		
		//设置现价
		holder.price_txt.setText("￥" + df.format(Double.valueOf(ga.getPrice())));
		
		// The price is parsed a second time here for the discount; its "0.00" formatting above
		// already throws on a non-numeric price.
		String price = ga.getPrice();
		String mktprice =ga.getMktprice();
		if (TextUtils.isEmpty(mktprice)) {
			mktprice = "0";
		}
		// The discount is on a scale of ten. A price of 75 against 100 gives 7.5, shown as "7.5折".
		// No mktprice counts as "0", whose discount is hidden; a non-numeric string throws.
		double discount  = Double.parseDouble(price)/Double.parseDouble(mktprice)*10;
		
		
		// Even a market price of "0" is shown, as "￥0.00", because old_price_txt is made visible
		// unconditionally below.
		holder.old_price_txt.setText("￥" + df.format(Double.valueOf(mktprice)));
		//设置原价中间的横线
		holder.discount_txt.setText(df2.format(discount) + "折");
		// OR-ing the flag keeps the paint's other flags. Setting it again on each bind has no
		// further effect.
		holder.old_price_txt.getPaint().setFlags(holder.old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price_txt.setVisibility(View.VISIBLE);
		// A zero market price makes the division give Infinity, or NaN when the price is also 0;
		// that formatted text is set but hidden here.
		holder.discount_txt.setVisibility(Double.parseDouble(mktprice) != 0 ? View.VISIBLE : View.GONE);
		
		
		holder.zhe_img.setVisibility(View.GONE);
		holder.zhens_img.setVisibility(View.GONE);
		holder.jian_img.setVisibility(View.GONE);
		
		holder.shopping_cart_img.setVisibility(View.GONE);
		
		
		return convertView;
	}
	/**
	 * Goes through ImageLoader.getInstance() rather than the imageLoader field. Both are the same
	 * singleton, and this call shares the adapter's options and fade listener.
	 */
	public void loadImage(String url,ImageView imgview) {
		ImageLoader.getInstance().displayImage(url, imgview, options,animateFirstListener);
	}
	
	/**
	 * Fades in every image whose load completes with a bitmap, passing 100 to runAlphaAnimation.
	 * Each URI is recorded in displayedImages, but that list is not checked here, so repeat loads
	 * fade too.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                MyFadeInBitmapDisplayer.runAlphaAnimation((ImageView) view, 100);    
                displayedImages.add(imageUri);
            }
        }
   }
	/**
	 * Call only once these rows are off screen: a recycled Bitmap cannot be drawn again, so each
	 * view must be bound again before it is shown. Because each view's image is set to null, a
	 * second call finds no drawable and skips recycling.
	 */
	public void clearImgMemory(){
		if(imgviewlist!=null){
			for(ImageView img:imgviewlist){
				Drawable drawable=img.getDrawable();
				if(drawable!=null&&drawable instanceof BitmapDrawable){
					Bitmap bmp=((BitmapDrawable)drawable).getBitmap();
					if(bmp!=null){
						bmp.recycle();
					}
				}
				img.setImageBitmap(null);
				// Detaching the callback drops the drawable's reference back to the view it was
				// shown in.
				if(drawable!=null){
					drawable.setCallback(null);
				}
			}
		}
	}

}
