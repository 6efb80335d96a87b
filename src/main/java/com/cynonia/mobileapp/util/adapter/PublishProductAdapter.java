/*
 * Fills a grid of PublishProduct entries, each with a square picture one third of the screen wide,
 * a translucent price label and a selection checkbox. The image address is the app's image base
 * plus either the product or the publish image path, chosen by the item's type. Checked state
 * comes from the selectplist of PublishProductSelectActivity's static instance. Each click posts a
 * PubilshProductCheckBoxClickEvent on the default EventBus and, when publishType is "product",
 * unchecks the box clicked before so only one stays checked. Each image fades in only the first
 * time its URI finishes loading.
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
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.publish.PublishProductSelectActivity;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PublishProductAdapter extends BaseAdapter {
	private List<PublishProduct> mItems=new ArrayList<PublishProduct>();
	private MyApp myapp;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	private Application mAppContext;
	private int layout;
	private String publishType;
	class Holder{
		STGVImageView news_pic;
		CheckBox select_cbox;
		STGVImageView img_bg;
		TextView price_txt;
	}
	public PublishProductAdapter(Application app,List<PublishProduct> items,MyApp _myapp,int layout,String _type){
		this.mAppContext = app;
		this.mItems=items;
		this.myapp=_myapp;
		this.layout=layout;
		this.publishType=_type;
		imageLoader = ImageLoader.getInstance();
		// No placeholder images are set and resetViewBeforeLoading is false, so a recycled view
		// keeps its old bitmap until getView clears it or the new image arrives.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(false)
			.build();
	}
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public int getCount() {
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
	
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		PublishProduct ga = this.mItems.get(position);
		String url="";//获取图片地址
		// getType() must not be null, since equals is called on it; any type other than "product"
		// takes the publish image path.
		if(ga.getType().equals("product")){
			url=myapp.getImageAddress()+ga.getProimgurl();
		}else{
			url=myapp.getImageAddress()+ga.getPubimgurl();
		}
		Holder holder=null;
		if(v==null){
			v=View.inflate(mAppContext, layout, null);
			holder=new Holder();
			holder.news_pic=(STGVImageView)v.findViewById(R.id.news_pic);
			holder.img_bg=(STGVImageView)v.findViewById(R.id.img_bg);
			holder.price_txt=(TextView)v.findViewById(R.id.price_txt);
			holder.select_cbox=(CheckBox)v.findViewById(R.id.select_cbox);
			v.setTag(holder);
		}else{
			holder=(Holder) v.getTag();
		}
		holder.price_txt.setText("￥"+ga.getPrice());
		// Alpha 100 of 255 leaves the label background about 39% opaque; the view must have a
		// background, or getBackground() returns null and this throws.
		holder.price_txt.getBackground().setAlpha(100);
		// A recycled view that last showed another address has its bitmap cleared, so the old
		// picture is not shown under the new price.
		if (holder.news_pic.getTag() != null) {
			if (holder.news_pic.getTag().equals(url)) {									
				
			}else {
				int width=myapp.getScreenWidth()/3;
				int higth=myapp.getScreenWidth()/3;
				holder.news_pic.mHeight=higth;
				holder.news_pic.mWidth=width;
				holder.img_bg.mHeight=higth;
				holder.img_bg.mWidth=width;
				
				holder.news_pic.setImageBitmap(null);
			}
		}
		// Picture and background are both set square at a third of the screen width: 1080 px gives
		// 360 x 360, and integer division drops any remainder.
		int width=myapp.getScreenWidth()/3;
		int higth=myapp.getScreenWidth()/3;
		holder.news_pic.mHeight=higth;
		holder.news_pic.mWidth=width;
		holder.img_bg.mHeight=higth;
		holder.img_bg.mWidth=width;
		holder.news_pic.setTag(url);
		loadImage(url, holder.news_pic);
		
		// The checkbox is set on every bind because a recycled row keeps whatever state it last
		// had.
		boolean ischeck=ischecked(ga.getPkid());
		if(ischeck){
			holder.select_cbox.setChecked(true);
		}else{
			holder.select_cbox.setChecked(false);
		}
		// A new listener replaces the previous one on each bind, so a click always reports the
		// item now bound to this row.
		holder.select_cbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CheckBox cbox=(CheckBox) arg0;
				Event.PubilshProductCheckBoxClickEvent pevent=new Event.PubilshProductCheckBoxClickEvent();
				// By the time onClick runs, CheckBox has already toggled itself, so isChecked()
				// gives the new state.
				pevent.setIschecked(cbox.isChecked());
				pevent.setPproduct(ga);
				EventBus.getDefault().post(pevent);
				
				
				//为了保证，发布页编辑页面，商品的单选功能
				if(publishType.equals("product")){
					// Boxes are compared by reference, so clicking the same box twice leaves its
					// own state to the toggle.
					if(currCheckBox!=null&&!(currCheckBox==cbox)){
						currCheckBox.setChecked(false);
					}
					//记录当前选中对象
					currCheckBox=cbox;
				}
				
			}
		});
		return v;
	}
	//用于记录当前选中CheckBox的对象
	private CheckBox currCheckBox;
	public void loadImage(String url,STGVImageView imgview) {
		imageLoader.displayImage(url,imgview, options,animateFirstListener);
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                STGVImageView imageView = (STGVImageView) view;
                // displayedImages is static and shared by every adapter instance, so a URI that
                // has faded in once never fades again. contains scans the whole linked list,
                // taking time linear in the number of URIs seen.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                	MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
   }
	/**
	 * Scans the activity's selection list and returns true on the first entry whose pkid equals
	 * id. Any exception, such as a null static instance or a null id, is printed and treated as
	 * not checked.
	 */
	public boolean ischecked(String id){
		boolean isb=false;
		
		try{
			
			int len=PublishProductSelectActivity.instance.selectplist.size();
			for(int i=0;i<len;i++){
				PublishProduct pp=PublishProductSelectActivity.instance.selectplist.get(i);
				String pkid=pp.getPkid();
				if(id.equals(pkid)){
					
					return true;
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return isb;
	}
}
