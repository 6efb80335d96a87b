/*
 * Fills grid cells from CardDetail entries, each showing the first of its images as a square
 * thumbnail a third of the screen wide less 5 pixels. A title is written only when the card key is
 * CARD012; cells for other keys show the image alone. A null list counts as empty.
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
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.CardListImg;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class CardTopAdapter extends BaseAdapter {

    private List<CardDetail> mUI;
    private LayoutInflater mLayoutInflater;
    private MyApp myapp;
    protected DisplayImageOptions options;
    private String mCardKey;

    public CardTopAdapter(List<CardDetail> ui, Context context, MyApp _myapp, String cardkey) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mUI = ui;
        this.myapp = _myapp;
        this.mCardKey = cardkey;
        // A placeholder drawable shows while loading and when the URI is empty; images are cached
        // in memory and on disk as RGB_565 bitmaps.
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
        // A null list yields zero cells.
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
            convertView = mLayoutInflater.inflate(R.layout.recommended_brands_item, parent, false);
            viewHolder.news_pic = (STGVImageView) convertView.findViewById(R.id.news_pic);
            viewHolder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        CardDetail item = getItem(position);
        List<CardListImg> images = item.getListimg();
        // Both sides use the same value: a 1080 wide screen gives 360 - 5 = 355.
        viewHolder.news_pic.mHeight = myapp.getScreenWidth() / 3 - 5;
        viewHolder.news_pic.mWidth = myapp.getScreenWidth() / 3 - 5;
        // Entries with no images start no load, so the cell keeps whatever its image view already
        // shows.
        if (images != null && images.size() > 0) {
            // Height is used for both parts of the size, which gives the same square since width
            // equals height, for example thumbnail/355x355.
            String url = myapp.getImageAddress() + images.get(0).getImgurl() + "?imageMogr2/thumbnail/"
                    + viewHolder.news_pic.mHeight + "x" + viewHolder.news_pic.mHeight;
            ImageLoader.getInstance().displayImage(url, viewHolder.news_pic, options);
        }

        if ("CARD012".equals(mCardKey)) {
            // Appending an empty string turns the name into text; a null name would appear as the
            // word null.
            viewHolder.title_txt.setText(item.getDataname() + "");
        }

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class MyGridViewHolder {
        STGVImageView news_pic;
        TextView title_txt;
    }
}
