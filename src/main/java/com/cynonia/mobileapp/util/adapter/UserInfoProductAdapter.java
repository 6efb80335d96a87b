/*
 * Binds PublishProduct entries to grid cells. Each cell shows a square thumbnail a third of the
 * screen wide, a semi-transparent price label shown only for items of type product, and a delete
 * icon whose visibility comes from getIsDelete. The image URL is chosen by item type and then
 * given a thumbnail suffix sized from the screen width. That full URL is stored in the image
 * view's tag, so a recycled cell can decide whether its old bitmap must be blanked. Tapping the
 * delete icon posts a UserEditEvent carrying the cell's position on the default EventBus.
 * ischecked separately looks up an id in the selection list held by
 * PublishProductSelectActivity.instance.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.MyFadeInBitmapDisplayer;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.publish.PublishProductSelectActivity;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserInfoProductAdapter extends BaseAdapter {
    private Application mAppContext;
    /**
     * Replaced in the constructor by the caller's list itself; getCount treats null as empty, but
     * getView indexes the list directly.
     */
    private List<PublishProduct> mItems = new ArrayList<PublishProduct>();
    private int layout;
    protected ImageLoader imageLoader ; 
    protected DisplayImageOptions options ;  
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();;
    private MyApp   myapp;
    public UserInfoProductAdapter(Application mAppContext,final List<PublishProduct> mItems,MyApp myapp,int layout) {
            super();
            this.mAppContext = mAppContext;
            this.mItems = mItems;
            this.myapp=myapp;
            this.layout=layout;
            
            imageLoader = ImageLoader.getInstance();  
          
            // Bitmaps are kept on disk only, not in the memory cache. Because of
            // resetViewBeforeLoading(false), the old bitmap stays visible during a load unless
            // getView clears it.
            options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(false)
			.build();
    }
    
    @Override
    public int getCount() {
            // A null list reports zero cells instead of calling size on null.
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
     * The loader is a process-wide singleton, so this empties its whole memory cache.
     */
    public void clearMemoryCache(){
    	imageLoader.clearMemoryCache();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {	
        final PublishProduct item = mItems.get(position);

        String url="";
        // Items of type product always use proimgurl. Other types prefer pubimgurl and fall back
        // to proimgurl when it is null or empty. getType must be non-null, because equals is
        // called on it.
        if(item.getType().equals("product")){
        	url=myapp.getImageAddress()+item.getProimgurl();
        }else{
        	if(item.getPubimgurl()!=null&&!item.getPubimgurl().equals(""))
        		url=myapp.getImageAddress()+item.getPubimgurl();
        	else
        	    url=myapp.getImageAddress()+item.getProimgurl();
          
        } 
        Holder holder = null;
        if (convertView == null) {
             holder = new Holder();
            convertView = View.inflate(mAppContext, layout, null);           
            holder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
            holder.img_bg = (STGVImageView) convertView.findViewById(R.id.img_bg);
            holder.price_txt=(TextView) convertView.findViewById(R.id.price_txt);
            holder.delete_img=(ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
	
		 holder.price_txt.setText("￥"+item.getPrice());	 
		 // A drawable's alpha runs from 0 to 255, so 100 leaves the background about 39 percent
		 // opaque.
		 holder.price_txt.getBackground().setAlpha(100);
		 int width=0;
		 int higth=0;
		 if(holder.news_pic.getTag()!=null){
			 // The tag holds the URL with its thumbnail suffix, so the comparison builds the same
			 // suffix. On a 1080 px screen the side is 360, and the tag must equal url +
			 // "?imageMogr2/thumbnail/360x360". On a mismatch the old bitmap is cleared before
			 // loading.
			 if(holder.news_pic.getTag().equals(url+"?imageMogr2/thumbnail/"+(myapp.getScreenWidth()/3)+"x"+(myapp.getScreenWidth()/3))){
				 width=myapp.getScreenWidth()/3;
				 higth=myapp.getScreenWidth()/3;	
				 holder.news_pic.mHeight=higth;
				 holder.news_pic.mWidth=width;
				 // img_bg only receives the size here; no image is requested for it in this
				 // method.
				 holder.img_bg.mHeight=higth;
				 holder.img_bg.mWidth=width;
				 url=url+"?imageMogr2/thumbnail/"+width+"x"+higth;
				 holder.news_pic.setTag(url); 
				 loadImage(url, holder.news_pic);	 
			 }
			 else{
				 width=myapp.getScreenWidth()/3;
				 higth=myapp.getScreenWidth()/3;	
				 holder.news_pic.mHeight=higth;
				 holder.news_pic.mWidth=width;
				 holder.img_bg.mHeight=higth;
				 holder.img_bg.mWidth=width;
		    	 holder.news_pic.setImageBitmap(null);	
		    	 url=url+"?imageMogr2/thumbnail/"+width+"x"+higth;
				 holder.news_pic.setTag(url); 
				 loadImage(url, holder.news_pic);	
			 }
		 }else{				 
			 width=myapp.getScreenWidth()/3;
			 higth=myapp.getScreenWidth()/3;
			 holder.news_pic.mHeight=higth;
			 holder.news_pic.mWidth=width;
			 holder.img_bg.mHeight=higth;
			 holder.img_bg.mWidth=width;
			 url=url+"?imageMogr2/thumbnail/"+width+"x"+higth;
			 holder.news_pic.setTag(url); 
			 loadImage(url, holder.news_pic);	
		 }
		 
		 if(item.getType().equals("product")){
			 holder.price_txt.setVisibility(View.VISIBLE);
		 }
		 else{
			 holder.price_txt.setVisibility(View.GONE);
		 }
		 
		 // Only the exact string "true" shows the delete icon; getIsDelete must be non-null.
		 if(item.getIsDelete().equals("true"))
			 holder.delete_img.setVisibility(View.VISIBLE);
		 else
			 holder.delete_img.setVisibility(View.GONE);
		 
		 // The listener is replaced on every bind, so a recycled cell's icon reports the position
		 // it was most recently bound to, as captured in p.
		 final int p=position;
		 holder.delete_img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				   // The event carries only the "deleteItem" tag and the position, so the handler
				   // has to identify the item by its index.
				   Event.UserEditEvent de=new Event.UserEditEvent();
				   de.setTag("deleteItem");
				   de.setIndex(p);
				   EventBus.getDefault().post(de);
			}		 
		 });
        return convertView;
    }
    
	public void loadImage(String urlpath,STGVImageView imgview){
		imageLoader.displayImage(urlpath, imgview, options, animateFirstListener);
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {   
		/**
		 * This static list belongs to this nested class alone, separate from the similar listener
		 * in the store adapter. Entries are only ever added.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());         
		@Override         
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {            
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
     * Caches the cell's child views in the cell's tag so the lookups run once per inflated cell.
     */
    class Holder {
    	STGVImageView news_pic;
    	STGVImageView img_bg;
    	TextView  price_txt;
    	ImageView delete_img;
    }

	private CheckBox currCheckBox;
	/**
	 * Returns true when some entry in the activity's static selectplist has a pkid equal to id.
	 * Any exception, such as a NullPointerException when instance is null or when id is null and
	 * the list is non-empty, is printed, and the method returns false.
	 */
	public boolean ischecked(String id){
		boolean f=false;
		try{
		    for(int i=0;i<PublishProductSelectActivity.instance.selectplist.size();i++){
		    	PublishProduct pp=PublishProductSelectActivity.instance.selectplist.get(i);
		    	String pkid=pp.getPkid();
		    	if(id.equals(pkid)){
		    		f=true;
		    		break;
		    	}		    		
		    }
    	}catch(Exception ex){
			ex.printStackTrace();
		}
		return f;
	}
}
