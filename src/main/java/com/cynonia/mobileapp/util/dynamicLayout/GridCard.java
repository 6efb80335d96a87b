/*
 * Builds a card as a non-scrolling grid backed by GridCardItemAdapter. The adapter reads the
 * shared list clist. getGridCardView inflates the layout, attaches the adapter and an item-click
 * listener, then appends the card's entries. getNewGridCardView appends further entries to the
 * same list for a view that is already built. Tapping a cell routes the entry at that position
 * through openNewActivity. clearImgMemory empties and drops the list and asks the adapter to
 * release its images.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.adapter.GridCardItemAdapter;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.html.HtmlWebViewActivity;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GridCard extends DynameicParentClass{
	/**
	 * The same list instance is passed to the adapter, so entries appended here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<CardDetail> clist = new ArrayList<CardDetail>();
	private NoScrollGridView one_class_gridView;
	private Context mContext;
	private GridCardItemAdapter classOneAdapter;
	private MyApp myapp;
	protected DisplayImageOptions options;

	public GridCard(Context context,MyApp myapplcation){
		this.mContext = context;
		this.myapp = myapplcation;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false).build();
	}
	public View getGridCardView(Card item){
		// The list is null after clearImgMemory, so a fresh one is created before building.
		if(clist == null){
			clist = new ArrayList<CardDetail>();
		}
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_layout_grid_card_view, null);
		try {
			one_class_gridView = (NoScrollGridView) convertView
					.findViewById(R.id.one_class_gridView);
			// A ColorDrawable with color 0 is fully transparent, which hides the grid's selection
			// highlight.
			one_class_gridView.setSelector(new ColorDrawable(0));
			classOneAdapter = new GridCardItemAdapter(clist,
					mContext,myapp);
			one_class_gridView.setAdapter(classOneAdapter);
			one_class_gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The position indexes clist directly, in the same order the adapter
							// shows its cells.
							CardDetail cd = clist.get(position);
							openNewActivity(mContext,cd,2);
						}
					});
			List<CardDetail> configdetail = item.getConfigdetail();
			if(configdetail != null && configdetail.size() > 0){
				for(int i=0;i<configdetail.size();i++){
					CardDetail cd = configdetail.get(i); 
					clist.add(cd);
				}
				classOneAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Opens the search product list for a keyword, using the context given to the constructor.
	 */
	public void openProductListView(String key) {
		Intent intent = new Intent(mContext, ProductListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "like");
		intent.putExtra("key", key);
		intent.putExtra("loadtype", "search");
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	public void openHtmlurl(String url,String name) {
		Intent intent = new Intent(mContext, HtmlWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		mContext.startActivity(intent);
	}
	
	/**
	 * classOneAdapter is only set by getGridCardView, so that method must run before this one or
	 * before getNewGridCardView.
	 */
	public void clearImgMemory(){
		if(clist != null){
			clist.clear();
			clist =null;
			classOneAdapter.clearImgMemory();
		}
	}
	
	public void getNewGridCardView(Card item){
		try {
			if(clist == null){
				clist = new ArrayList<CardDetail>();
			}
			List<CardDetail> configdetail = item.getConfigdetail();
			if(configdetail != null && configdetail.size() > 0){
				for(int i=0;i<configdetail.size();i++){
					CardDetail cd = configdetail.get(i); 
					clist.add(cd);
				}
				// The source card's detail list is emptied after copying, so passing the same Card
				// again appends nothing.
				configdetail.clear();
				classOneAdapter.notifyDataSetChanged();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
