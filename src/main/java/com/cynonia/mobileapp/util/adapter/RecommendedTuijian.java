/*
 * Fills a grid of recommended brands, each cell a logo one fifth of the screen wide with the store
 * name over a translucent background. The logo address is the app's image base, the brand's image
 * path and a fixed thumbnail suffix. With memory caching off, each bind decodes the logo again
 * from the disk cache or the network.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.RecommendedBrands;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class RecommendedTuijian extends BaseAdapter {
    private MyApp myapp;// 用来获取手机屏幕的分辨率以及图片的请求地址
    private List<RecommendedBrands> mUI;//加载列表项的数据源
	private LayoutInflater mLayoutInflater;//布局样式 
	protected DisplayImageOptions options; //used to get the image loader settings
	
    public RecommendedTuijian(List<RecommendedBrands> ui, Context context, MyApp _myapp) {
        mLayoutInflater = LayoutInflater.from(context);
        mUI = ui;
        this.myapp = _myapp;
        
        // Unlike the other grids, decoded logos are not kept in memory, which trades repeat
        // decoding for a smaller memory footprint.
        this.options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_item_bg_small)               //设置图片在加载期间显示的图片
        .showImageForEmptyUri(R.drawable.default_item_bg_small)             //设置图片Uri为空或是错误的时候显示的图片
        .cacheInMemory(false)                                               //设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)                                                  //设置下载的图片是否缓存在SD卡中
        .imageScaleType(ImageScaleType.EXACTLY)                             //图像将完全按比例缩小的目标大小
        .bitmapConfig(Bitmap.Config.RGB_565)                                //设置图片的解码类型//
        .resetViewBeforeLoading(false)                                      //设置图片在下载前是否重置，复位 
        .build(); 
    }

    public int getCount() {
        return mUI == null ? 0 : mUI.size();
    }

    public RecommendedBrands getItem(int position) {
        return mUI.get(position);
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;

        if (convertView == null) {
            // 首次加载ViewHolder会写到convertView中，然后以setTag()方法保存，后面多次getView()仅调用getTag()方法获取ViewHolder对象
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.recommended_brands_item, parent,false);
            viewHolder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
            viewHolder.title_txt=(TextView) convertView.findViewById(R.id.title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        //根据设备动态计算ImageView的高和宽
        viewHolder.news_pic.mHeight = myapp.getScreenWidth()/5;
        // A 720 px wide screen gives 144 x 144; integer division drops any remainder.
        viewHolder.news_pic.mWidth = myapp.getScreenWidth()/5;
		
		RecommendedBrands category=getItem(position);
		// Alpha 100 of 255 leaves the title background about 39% opaque; the title view must have
		// a background, or this throws.
		viewHolder.title_txt.getBackground().setAlpha(100);
		String url=myapp.getImageAddress()+category.getImgurl()+"?imageMogr2/thumbnail/50x50";//获取图片地址
		// No tag check or listener is used here; the loading placeholder covers a recycled cell
		// until its own logo arrives.
		ImageLoader.getInstance().displayImage(url, viewHolder.news_pic, this.options);
		viewHolder.title_txt.setText(category.getStorename());
        return convertView;
    }
    private static class MyGridViewHolder {
        STGVImageView news_pic;
        TextView title_txt;
    }
}
