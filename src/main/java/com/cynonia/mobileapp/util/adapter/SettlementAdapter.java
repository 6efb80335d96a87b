/*
 * Lists the cart lines of a settlement screen from CartDetailed records. Each row shows the
 * product image, a two-decimal price, the quantity, spec text and name, with the separator hidden
 * on the first row. Every image view bound in getView is added to imgviewlist, which
 * clearImgMemory later walks to recycle the bitmaps and detach the drawables. clearImgMemory
 * should run only once the rows are no longer drawn, because a recycled bitmap cannot be drawn
 * again.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SettlementAdapter extends BaseAdapter {

    private List<CartDetailed> mItems = new ArrayList<CartDetailed>();  
    private MyApp myapp; 
    private int newPos = 19;
    private int layout;
    private Application mAppContext;
   /**
    * One entry is added on every getView call, so a recycled image view can appear many times.
    */
   private List<ImageView> imgviewlist = new ArrayList<ImageView>();
   protected ImageLoader imageLoader;
   protected DisplayImageOptions options;   
	public SettlementAdapter(Application app,List<CartDetailed> mItems,MyApp myapp,int layout){
		this.mAppContext = app; 
    	this.mItems = mItems;
    	this.myapp =myapp;
    	this.layout = layout;
    	// The loader singleton is kept here for clearMemoryCache. Display calls fetch the
    	// singleton again.
    	imageLoader = ImageLoader.getInstance();		
		options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.default_waterfall)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).build();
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
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       Holder vh = null; 
       CartDetailed item = mItems.get(position);
	       if (convertView == null) {
	            vh = new Holder();
	            convertView = View.inflate(mAppContext, layout, null);
	            vh.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
	            vh.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
	            vh.number_txt = (TextView) convertView.findViewById(R.id.number_txt);
	            vh.product_name_txt = (TextView) convertView.findViewById(R.id.product_name_txt);
	            vh.tv_product_spec = (TextView)convertView.findViewById(R.id.tv_product_spec);
	            vh.line_separate_product_white = convertView.findViewById(R.id.line_separate_product_white);
	            convertView.setTag(vh);
	        } else {
	        	vh = (Holder) convertView.getTag();
	        }
	        // "#0.00" forces two decimals and at least one integer digit, for example 0.5 becomes
	        // "0.50" and 1234.5 becomes "1234.50".
	        DecimalFormat df = new DecimalFormat("#0.00");
		     String imageUri = item.getImgurl();
			 // The image is requested even for a null or empty URI. The options then show the
			 // default_waterfall placeholder.
			 ImageLoader.getInstance().displayImage(imageUri, vh.goods_img, options);
			 imgviewlist.add(vh.goods_img);
			 
				 // The price is made visible on every bind, so a recycled row always shows it.
				 vh.price_txt.setVisibility(View.VISIBLE);
				 vh.price_txt.setText("￥"+df.format(Double.valueOf(item.getPrice())));
			 
			 vh.number_txt.setText("x" + item.getNum());
			 
		// A null or empty spec clears the text view.
		if(null != item.getSpec() && !item.getSpec().equals("")){
			vh.tv_product_spec.setText(item.getSpec());
		}else{
			vh.tv_product_spec.setText("");
		}
		  vh.product_name_txt.setText(item.getPname());
		if(position ==0){
			vh.line_separate_product_white.setVisibility(View.GONE);
		}else{
			vh.line_separate_product_white.setVisibility(View.VISIBLE);
		}
        
        return convertView;
    }
	/**
	 * For each tracked view, recycles the bitmap behind a BitmapDrawable, clears the image, and
	 * removes the old drawable's callback. The null-bitmap check skips drawables that hold no
	 * bitmap.
	 */
	public void clearImgMemory(){
		if (imgviewlist != null ){
			for(ImageView V:imgviewlist){
				BitmapDrawable bitmapDrawable;
				Drawable d = V.getDrawable();
				if (d != null &&  d instanceof BitmapDrawable){
					bitmapDrawable = (BitmapDrawable) V.getDrawable();
					Bitmap bmp = bitmapDrawable.getBitmap();
					if (bmp != null){
						bitmapDrawable.getBitmap().recycle();
					}
				}
				// Clearing the image and the callback means the view no longer draws the recycled
				// bitmap, and the old drawable no longer holds a reference to the view.
				V.setImageBitmap(null);
				if(d != null){
					d.setCallback(null);
				}	
			}
		}
	}
    /**
     * getView fills only goods_img, price_txt, number_txt, product_name_txt, tv_product_spec and
     * line_separate_product_white.
     */
    class Holder {
    	ImageView goods_img;
    	TextView price_txt;
    	TextView number_txt;
    	TextView product_name_txt;
    	TextView tv_product_spec;
    	
    	TextView straight_down_txt;
    	TextView straight_down_val_txt;
    	LinearLayout straight_down_layout;
    	TextView coupons_txt;
    	TextView coupons_val_txt;
    	LinearLayout coupons_layout;
    	TextView gift_txt;
    	TextView gift_val_txt;
    	LinearLayout gift_layout;
    	LinearLayout sales_layout_arrow;
    	LinearLayout arrow_img;
    	RelativeLayout combination_rlayout;
    	TextView combination_price_txt;
    	TextView combination_txt;
    	LinearLayout sales_layout_up_arrow;
    	LinearLayout up_arrow_img;
    	TextView integral_txt;
    	View line_separate_product_white;
    	
    }
    
   
}
