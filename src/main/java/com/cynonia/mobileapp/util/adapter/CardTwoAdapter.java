/*
 * Fills grid cells from CardDetail entries, each with a small logo taken from the entry's first
 * image, a name and a remarks text. The logo is always requested as a 54x54 thumbnail, whatever
 * the screen size. A null list counts as empty, and entries without images or text leave those
 * views untouched.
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
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.CardListImg;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class CardTwoAdapter extends BaseAdapter {

    private List<CardDetail> mUI;
    private LayoutInflater mLayoutInflater;
    private MyApp myapp;
    private String mCardKey;
    protected DisplayImageOptions options;

    public CardTwoAdapter(List<CardDetail> ui, Context context, MyApp _myapp, String cardkey) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mUI = ui;
        this.myapp = _myapp;
        this.mCardKey = cardkey;
        // Same options as CardTopAdapter: a placeholder while loading and for an empty URI, memory
        // and disk caching, and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_item_bg_small)
                .showImageForEmptyUri(R.drawable.default_item_bg_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return mUI == null ? 0 : mUI.size();
    }

    @Override
    public CardDetail getItem(int position) {
        return mUI.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            // Inflating against parent without attaching gives the cell layout params that suit
            // the grid.
            convertView = mLayoutInflater.inflate(R.layout.two_girdview_item, parent, false);
            viewHolder.brand_img = (ImageView) convertView.findViewById(R.id.brand_img);
            viewHolder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
            viewHolder.brand_content = (TextView) convertView.findViewById(R.id.brand_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        CardDetail item = getItem(position);

        List<CardListImg> images = item.getListimg();
        // The thumbnail query is fixed at 54x54, unlike the screen-based sizes in the other
        // adapters, and a missing or empty image list starts no load.
        if (images != null && images.size() > 0) {
            String url = myapp.getImageAddress() + images.get(0).getImgurl() + "?imageMogr2/thumbnail/54x54";
            ImageLoader.getInstance().displayImage(url, viewHolder.brand_img, options);
        }

        // Null fields are skipped, so the text view keeps whatever it held, which in a reused cell
        // is the previous entry's text.
        if (item.getRemarks() != null) {
            // Concatenating with an empty string hands setText the value as text.
            viewHolder.brand_content.setText(item.getRemarks() + "");
        }

        if (item.getDataname() != null) {
            viewHolder.brand_name.setText(item.getDataname() + "");
        }

        return convertView;
    }

    /**
     * Static holder caching the three views looked up at inflation.
     */
    private static class MyGridViewHolder {
        ImageView brand_img;
        TextView brand_name;
        TextView brand_content;
    }
}
