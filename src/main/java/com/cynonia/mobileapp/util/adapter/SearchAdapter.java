/*
 * Shows search suggestion rows from a list of Search records. Each row shows the suggestion tag
 * parsed as HTML, so markup in it is rendered, and a label with the suggestion's product total.
 * Views are recycled through a Holder stored in the row's tag.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.Search;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private List<Search> mItems = new ArrayList<Search>();  
    private MyApp myapp; 
    private Application mAppContext;
    private int layout;
    protected ImageLoader imageLoader;
	protected DisplayImageOptions options; 
	
	public SearchAdapter(Application app,List<Search> mItems,MyApp myapp,int layout){
		this.mAppContext = app; 
    	this.mItems = mItems;
    	this.myapp =myapp;
    	this.layout = layout;
	}
	

    @Override
    public int getCount() {
    	// A null list counts as zero rows, but getView indexes the list directly, so rows appear
    	// only when it is non-null.
    	return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	public void clearMemoryCache(){
		imageLoader.clearMemoryCache();
	}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       Holder vh = null; 
       Search item = mItems.get(position);
	       if (convertView == null) {
	            vh = new Holder();
	            convertView = View.inflate(mAppContext, layout, null);
	            vh.lable_txt = (TextView) convertView.findViewById(R.id.lable_txt);
	            vh.lable_size = (TextView) convertView.findViewById(R.id.lable_size);
	            convertView.setTag(vh);
	        } else {
	        	vh = (Holder) convertView.getTag();
	        }
        	
            // The tag is parsed as HTML before display, so highlighted fragments from the search
            // keep their styling.
            Spanned  spt = Html.fromHtml(item.getTag());
          
      		vh.lable_txt.setText(spt);
      		vh.lable_size.setText("有"+item.getTotal()+"个商品");
	      
        return convertView;
    }
	
    class Holder {
    	TextView lable_txt;
    	TextView lable_size;
    }
    
   
}
