/*
 * Binds a list of ProductInfo records to grid cells inflated from a layout the caller passes in.
 * Each cell gets the name, the price after a yuan sign, the like count, and a thumbnail loaded
 * through the shared ImageLoader. The image URL is the app's image address plus the item's img,
 * followed by a thumbnail query sized from the screen width. Each image view that getView binds is
 * kept in imglist, and destoryBitmaps walks that list to detach and recycle their drawables.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

public class BoughtGridAdapter extends BaseAdapter {

    private Application mContext;
    private List<ProductInfo> mData;
    private int mResource;
    /**
     * Used for every load: memory and disk caching, RGB_565 bitmaps and exact scaling, with a
     * fallback drawable for an empty URI. With no reset, a reused cell keeps its old picture until
     * the new one arrives.
     */
    protected DisplayImageOptions options;
    /**
     * Each bound view is recorded here once, so destoryBitmaps can reach each one later.
     * Nothing ever removes entries.
     */
    private List<STGVImageView> imglist = new ArrayList<STGVImageView>();
    protected ImageLoader imageLoader;
    private MyApp myapp;

    /**
     * The list is kept by reference, not copied, so getCount and getView read the caller's current
     * contents.
     */
    public BoughtGridAdapter(Application context, List<ProductInfo> data, int resource, MyApp myapp) {
        this.mData = data;
        this.mResource = resource;
        this.mContext = context;
        this.myapp = myapp;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductInfo item = mData.get(position);
        String url = myapp.getImageAddress()+item.getImg();
        // A new holder is made only for a fresh view; either way the holder is read back from the
        // tag below.
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = View.inflate(mContext, mResource, null);
            holder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
            holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
            holder.pice_txt = (TextView) convertView.findViewById(R.id.pice_txt);
            holder.like_txt = (TextView) convertView.findViewById(R.id.like_txt);
            holder.news_list= (LinearLayout) convertView.findViewById(R.id.news_list);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.news_title.setText(item.getName());
        holder.pice_txt.setText("￥" + item.getPrice());
        holder.like_txt.setText(item.getLike() + "");
        // Width is a third of the screen and height is 1.5 times that, with the integer division
        // done first: a 1080 wide screen gives 360 and 540, and a 1000 wide screen gives 333 and
        // 499.
        holder.news_pic.mHeight = (int) ((myapp.getScreenWidth() / 3) * 1.5);
        holder.news_pic.mWidth = myapp.getScreenWidth() / 3;
        // For a 1080 wide screen this appends ?imageMogr2/thumbnail/360x540, so the requested
        // image matches the cell size set just above.
        url=url+"?imageMogr2/thumbnail/" + holder.news_pic.mWidth + "x" + holder.news_pic.mHeight;
        ImageLoader.getInstance().displayImage(url, holder.news_pic, options);

        // Reused cells bring back the same image view, so this check keeps one entry per inflated
        // view.
        if (!imglist.contains(holder.news_pic)) imglist.add(holder.news_pic);

        return convertView;
    }


    /**
     * Only views that currently hold a drawable have its callback cleared and are recycled; views
     * without one are skipped.
     */
    public void destoryBitmaps() {
        for (int i = 0; i < imglist.size(); i++) {
            STGVImageView imageView = imglist.get(i);

            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                //解除drawable对view的引用
                drawable.setCallback(null);
                imageView.recycle();
            }
        }
    }

    class Holder {
        LinearLayout news_list;
        STGVImageView news_pic;
        TextView news_title,pice_txt,like_txt;
    }
}
