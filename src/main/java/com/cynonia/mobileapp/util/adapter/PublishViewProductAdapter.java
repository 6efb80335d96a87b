/*
 * Fills a grid of PublishProductItem entries, each cell a square one quarter of the screen wide.
 * An item tagged "0" shows its picture with a delete button; any other item shows the add image
 * instead. Clicks post a PublishViewColseAddClickEvent on the default EventBus, tagged "del" with
 * the cell's position or "add" without one, leaving the list changes to whoever subscribes.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.PublishProductItem;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PublishViewProductAdapter extends BaseAdapter {
    private MyApp myapp;// 用来获取手机屏幕的分辨率以及图片的请求地址
    private List<PublishProductItem> mUI;//加载列表项的数据源
	private LayoutInflater mLayoutInflater;//布局样式 
	
	protected DisplayImageOptions options; //used to get the image loader settings
    public PublishViewProductAdapter(List<PublishProductItem> ui, Context context, MyApp _myapp) {
        mLayoutInflater = LayoutInflater.from(context);
        mUI = ui;
        this.myapp = _myapp;
        
        // The default_item_bg_small drawable stands in while an image loads and when its URI is
        // empty.
        this.options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_item_bg_small)  
        .showImageForEmptyUri(R.drawable.default_item_bg_small) 
        .cacheInMemory(true) 
        .cacheOnDisk(true) 
        .imageScaleType(ImageScaleType.EXACTLY) 
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .resetViewBeforeLoading(false) 
        .build(); 
    }

    public int getCount() {
        return mUI == null ? 0 : mUI.size();
    }

    public PublishProductItem getItem(int position) {
        return mUI.get(position);
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids change whenever items are inserted or
        // removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;

        if (convertView == null) {
            // 首次加载ViewHolder会写到convertView中，然后以setTag()方法保存，后面多次getView()仅调用getTag()方法获取ViewHolder对象
        	viewHolder = new MyGridViewHolder();
            // Passing the parent with attach false gives the row the parent's layout params
            // without adding it, since the grid adds the row itself.
            convertView = mLayoutInflater.inflate(R.layout.publish_view_product_item, parent,false);
            viewHolder.imageView = (STGVImageView) convertView.findViewById(R.id.product_img);
            
            viewHolder.delete_btn=(ImageView) convertView.findViewById(R.id.delete_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        //根据设备动态计算ImageView的高和宽
        viewHolder.imageView.mHeight = myapp.getScreenWidth()/4;
        // With a 1080 px wide screen the cell is 270 x 270.
        viewHolder.imageView.mWidth = myapp.getScreenWidth()/4;
		

		PublishProductItem pi=this.getItem(position);
		// getTag() must not be null. "0" selects the picture-with-delete form.
		if(pi.getTag().equals("0")){
			String url=pi.getImg();//获取图片地址
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView, this.options); 
			// Clears the add listener a recycled cell may still carry. setOnClickListener, even
			// with null, makes the view clickable, which is why setClickable(false) has to follow
			// it.
			viewHolder.imageView.setOnClickListener(null);
			viewHolder.imageView.setClickable(false);
			viewHolder.delete_btn.setVisibility(View.VISIBLE);
			viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Event.PublishViewColseAddClickEvent delobj=new Event.PublishViewColseAddClickEvent();
					delobj.setTag("del");
					// position is the one captured at bind time, so the subscriber must act on it
					// before the list changes under it.
					delobj.setIndex(position);
					EventBus.getDefault().post(delobj);
				}
			});
		}else{
			//由添加按钮
			viewHolder.imageView.setImageResource(R.drawable.add_img);
			// Replaces any listener left from an earlier bind, so tapping this cell asks for an
			// item to be added.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Event.PublishViewColseAddClickEvent addobj=new Event.PublishViewColseAddClickEvent();
					addobj.setTag("add");
					EventBus.getDefault().post(addobj);
				}
			});
			
			// The add cell shows no delete button, which a recycled picture cell would otherwise
			// still display.
			viewHolder.delete_btn.setVisibility(View.GONE);
		}
		
        return convertView;
    }
    private static class MyGridViewHolder {

        STGVImageView imageView;

        ImageView delete_btn;
    }
}
