/*
 * Feeds the picture grid inside a home feed row, one cell per Picmlist entry. Each cell is a
 * square sized from the screen width and loaded through the shared ImageLoader with a thumbnail
 * query sized to match. getItem builds the full URL from myapp.getImageAddress() and the relative
 * path, and getView appends the size to it.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.Picmlist;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class HomeAttentionProductAdapter extends BaseAdapter{

	private List<Picmlist> mUI;
    private LayoutInflater mLayoutInflater;
    private MyApp myapp;
    
    public HomeAttentionProductAdapter(List<Picmlist> ui,Context context,MyApp _myapp){
        mLayoutInflater = LayoutInflater.from(context);
        this.mUI = ui;
        this.myapp = _myapp;
    }
    
	@Override
	public int getCount() {
		// A null list yields zero cells, so getView is never asked for one.
		return mUI==null?0:mUI.size();
	}

	@Override
	public String getItem(int position) {
		return myapp.getImageAddress()+mUI.get(position).getImgurl();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        String url;
        if (convertView == null) {
        	viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.home_attention_product_item, parent, false);
            viewHolder.imageView = (STGVImageView) convertView.findViewById(R.id.product_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        
        int w;
		int h;
        // Cells are square: up to four pictures use half the screen width and more use a third,
        // matching the column count the caller sets. Example: a 1080 screen with six pictures
        // gives 360, so the URL ends in thumbnail/360x360.
        if(mUI.size()<=4){
        	w = myapp.getScreenWidth()/2;
        	h = myapp.getScreenWidth()/2;
        	viewHolder.imageView.mHeight = h;
			viewHolder.imageView.mWidth = w;
        }else{
        	w = myapp.getScreenWidth()/3;
        	h = myapp.getScreenWidth()/3;
        	viewHolder.imageView.mHeight = h;
			viewHolder.imageView.mWidth = w;
        }
    	
        url = getItem(position);
        url = url +"?imageMogr2/thumbnail/"+w+"x"+h;
        // No options are passed, so the loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(url, viewHolder.imageView);
        
        return convertView;
    }

	private static class MyGridViewHolder {
		STGVImageView imageView;

	}
}
