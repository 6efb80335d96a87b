/*
 * Binds a list of ProductInfo records to grid rows that show the name, a price with at most one
 * decimal place, a square picture half the screen wide, and up to two colored labels on the
 * picture for comprice and comrate. Rows are recycled through a Holder kept in the row's tag. The
 * image view's own tag remembers the last URL requested for it, so a recycled row can tell whether
 * its old bitmap must be blanked. Labels get fixed ids so that removeLabels can strip the ones
 * added on an earlier bind before new ones are created. Pictures load through the shared Universal
 * Image Loader singleton, and a static listener fades a picture in only the first time its URI
 * finishes loading.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
import com.cynonia.mobileapp.util.textslider.LabelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StoreProductListAdapter extends BaseAdapter {
    private Application mAppContext;
    /**
     * Replaced in the constructor by the caller's list itself; getCount treats null as empty, but
     * getView indexes the list directly.
     */
    private List<ProductInfo> mItems = new ArrayList<ProductInfo>();
    private int newPos = 19;
    private int layout;
    protected ImageLoader imageLoader ; 
    protected DisplayImageOptions options ;  
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();;
    private MyApp   myapp;
    public StoreProductListAdapter(Application mAppContext,final List<ProductInfo> mItems,MyApp myapp,int layout) {
            super();
            this.mAppContext = mAppContext;
            this.mItems = mItems;
            this.myapp=myapp;
            this.layout=layout;
            
            imageLoader = ImageLoader.getInstance();  
          
            // Bitmaps are cached in memory and on disk, scaled to the exact target size and
            // decoded as RGB_565 (2 bytes per pixel, no alpha). resetViewBeforeLoading(false)
            // leaves the old bitmap showing while a load runs, so getView clears it itself when
            // the URL changes.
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
            // A null list reports zero rows, so the list shows as empty instead of calling size on
            // null.
            return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
            return null;
    }

    @Override
    public long getItemId(int id) {
            return 0;
    }
    /**
     * The loader is a process-wide singleton, so this drops every bitmap in its memory cache, not
     * only the ones loaded by this adapter.
     */
    public void clearMemoryCache(){
    	imageLoader.clearMemoryCache();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {	
        final ProductInfo item = mItems.get(position);
        String url="";
        // The full URL is the base address followed directly by getImg, with nothing inserted
        // between them.
        url=myapp.getImageAddress()+item.getImg();
        Holder holder = null;
        if (convertView == null) {
             holder = new Holder();
            convertView = View.inflate(mAppContext, layout, null);           
            holder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
            holder.news_title=(TextView) convertView.findViewById(R.id.news_title);
            holder.pice_txt=(TextView) convertView.findViewById(R.id.pice_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
		 // The pattern 0.# keeps at most one decimal and drops a trailing zero, so "12.50" prints
		 // 12.5 and "12.00" prints 12. getPrice must hold numeric text, or Double.valueOf throws
		 // NumberFormatException.
		 DecimalFormat df = new DecimalFormat("0.#");	
		 holder.news_title.setText(item.getName());
		 holder.pice_txt.setText("￥"+df.format(Double.valueOf(item.getPrice())));	 
		 int width=0;
		 int higth=0;
		 // All three branches size the view to a square half the screen wide (a 1080 px screen
		 // gives 540 by 540) and request the URL. Only a recycled row whose tag holds a different
		 // URL has its bitmap cleared first, so the previous product's picture does not stay
		 // visible while the new one loads.
		 if(holder.news_pic.getTag()!=null){
			 if(holder.news_pic.getTag().equals(url)){
				 width=myapp.getScreenWidth()/2;
				 higth=myapp.getScreenWidth()/2;	
				 holder.news_pic.mHeight=higth;
				 holder.news_pic.mWidth=width;
				 holder.news_pic.setTag(url); 
				 loadImage(url, holder.news_pic);	
			 }
			 else{
				 width=myapp.getScreenWidth()/2;
				 higth=myapp.getScreenWidth()/2;	
				 holder.news_pic.mHeight=higth;
				 holder.news_pic.mWidth=width;
		    	 holder.news_pic.setImageBitmap(null);	
				 holder.news_pic.setTag(url); 
				 loadImage(url, holder.news_pic);	
			 }
		 }else{				 
			 width=myapp.getScreenWidth()/2;
			 higth=myapp.getScreenWidth()/2;
			 holder.news_pic.mHeight=higth;
			 holder.news_pic.mWidth=width;
			 holder.news_pic.setTag(url); 
			 loadImage(url, holder.news_pic);	
		 }
		
		 // A recycled row still carries any labels added on its last bind. The ids given to the
		 // labels below must match these.
		 removeLabels(convertView, 12345);
		 removeLabels(convertView, 12346);
		 // The price label appears only when comprice is non-null and not exactly "0", so "0.00"
		 // still gets a label. The rate label is checked only inside this block, so a null
		 // comprice hides both labels.
		 if(item.getComprice()!=null){
			 if(!item.getComprice().equals("0")){
				 LabelView  label1 = new LabelView(this.mAppContext);		
				 label1.setId(12345);
				 label1.setBackgroundColor(0xffe91e63);
				 label1.setGravity(Gravity.CENTER);
				 label1.setTargetViewInBaseAdapter(
						 holder.news_pic,
						 170, 
						 40,
						 com.cynonia.mobileapp.util.textslider.LabelView.Gravity.LEFT_TOP);
				 label1.setText("￥"+item.getComprice());
			 }
			 
			 if(!item.getComrate().equals("0")){
				 LabelView  label = new LabelView(this.mAppContext);
				 label.setId(12346);
			     label.setBackgroundColor(Color.parseColor("#007500"));
			     label.setGravity(Gravity.CENTER);
			     label.setTargetViewInBaseAdapter(
			      holder.news_pic,
			      170, 
			      20,
			      com.cynonia.mobileapp.util.textslider.LabelView.Gravity.LEFT_TOP);
			     label.setText(item.getComrate()+"%");	
			 }
		 }	 	 
        return convertView;
    }
    
	public void loadImage(String urlpath,STGVImageView imgview){
		imageLoader.displayImage(urlpath, imgview, options, animateFirstListener);
	}

	/**
	 * findViewById returns one match at a time, so the search repeats until no view with the id is
	 * left. It also stops at a match whose parent is not a ViewGroup, and that match stays in
	 * place.
	 */
	private static void removeLabels(View row, int id) {
		View old = row.findViewById(id);
		while (old != null && old.getParent() instanceof ViewGroup) {
			((ViewGroup) old.getParent()).removeView(old);
			old = row.findViewById(id);
		}
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {   
		/**
		 * This list is static, so URIs from every instance of this adapter share it. Entries are
		 * only ever added, and contains walks the whole linked list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());         
		@Override         
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {            
			// A failed load records nothing, so a later successful load of the same URI still
			// fades in.
			if (loadedImage != null) { 
				STGVImageView imageView = (STGVImageView) view; 
				boolean firstDisplay = !displayedImages.contains(imageUri);                 
				if (firstDisplay) {                     
					MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100);  
					displayedImages.add(imageUri);                 
				}            
			}        
		}     
	 } 
    /**
     * Holds the row's child views in the row's tag, so findViewById runs only once per inflated
     * row.
     */
    class Holder {
    	STGVImageView news_pic;
    	TextView  news_title;
    	TextView  pice_txt;
    }

	
}
