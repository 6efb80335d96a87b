/*
 * Fills a grid with CategoryOne entries, each a square image half the screen wide under a
 * semi-transparent label holding the store name. Images load through the shared ImageLoader with a
 * listener that fades a picture in only the first time its URI completes anywhere in the process,
 * because the record of shown URIs is static. ischecked answers whether an id is in the selection
 * list held by PublishProductSelectActivity's static instance.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.cynonia.mobileapp.util.dataobject.CategoryOne;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.publish.PublishProductSelectActivity;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryDetailAdapter extends BaseAdapter {

    private List<CategoryOne> mItem;
    private LayoutInflater mLayoutInflater;

    private MyApp myapp;

    /**
     * Each adapter has its own listener, but the record of shown URIs is shared by all of them.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected DisplayImageOptions options;

    public CategoryDetailAdapter(List<CategoryOne> ui, Context context, MyApp myapp) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mItem = ui;
        this.myapp = myapp;
        // A waterfall placeholder shows while loading and for empty URIs; images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_waterfall)
                .showImageForEmptyUri(R.drawable.default_waterfall)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        return mItem == null ? 0 : mItem.size();
    }

    @Override
    public CategoryOne getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.userinfo_product_list_item, parent, false);
            holder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
            holder.img_bg = (STGVImageView) convertView.findViewById(R.id.img_bg);
            holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The overlay image is hidden on every bind, so reused cells never show it.
        holder.img_bg.setVisibility(View.GONE);

        CategoryOne item = getItem(position);
        holder.price_txt.setText(item.getStorename());
        // An alpha of 100 out of 255 leaves the label background about 39 percent opaque, so the
        // image shows through it.
        holder.price_txt.getBackground().setAlpha(100);

        // Both are half the screen width and so are equal: a 1080 wide screen gives a 540 by 540
        // image.
        int width = myapp.getScreenWidth() / 2;
        int higth = myapp.getScreenWidth() / 2;
        holder.news_pic.mHeight = width;
        holder.news_pic.mWidth = higth;

        // No thumbnail query is added here; the loader scales the full image to the cell size.
        String url = myapp.getImageAddress() + item.getImgurl();
        loadImage(url, holder.news_pic);

        return convertView;
    }

    public void loadImage(String url, STGVImageView imgview) {
        ImageLoader.getInstance().displayImage(url, imgview, options, animateFirstListener);
    }

    // Fades an image in only the first time its URI is displayed
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Synchronized list shared by all adapters; entries are never removed, and contains scans
         * the whole list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap neither fades nor records the URI, so the next successful load of that
            // URI still fades in.
            if (loadedImage != null) {
                STGVImageView imageView = (STGVImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 100 milliseconds.
                    MyFadeInBitmapDisplayer.runAlphaAnimation(imageView, 100L);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    class Holder {
        STGVImageView news_pic, img_bg;
        TextView price_txt;
        ImageView delete_img;
    }

    /**
     * Compares id with the pkid of each selected product and returns true on the first match, for
     * example id 12 against a selection holding pkid 12. Any exception, such as a null id or no
     * selection screen instance, is printed and the answer is false.
     */
    public boolean ischecked(String id) {
        try {
            for (int i = 0; i < PublishProductSelectActivity.instance.selectplist.size(); i++) {
                PublishProduct pp = PublishProductSelectActivity.instance.selectplist.get(i);
                String pkid = pp.getPkid();
                if (id.equals(pkid))
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
