/*
 * Draws a vertical timeline of TrackObj steps. Each row has a dot between a top and a bottom line
 * segment, drawn in the selected style when the step's isSelect string equals "true". A row's top
 * segment takes the previous step's flag, so it matches that step's bottom segment and the line
 * looks continuous. The first row has no top segment, the last has no bottom segment, and a single
 * row has neither. Text colours follow the same flag, and the content is rendered as HTML.
 */
package com.cynonia.mobileapp.util.adapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.TrackObj;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

public class SasaOrderTrackAdapter extends BaseAdapter {
    
	
    /**
     * The constructor replaces this empty list. getCount treats a null list as zero rows.
     */
    private List<TrackObj> mItems = new ArrayList<TrackObj>();  
    private MyApp myapp;  
    private Application mAppContext;
    private int layout;
    public SasaOrderTrackAdapter(Application app,List<TrackObj> mItems,MyApp myapp,int layout){
    	this.mAppContext = app; 
    	this.mItems = mItems;
    	this.myapp =myapp;
    	this.layout = layout;
    }
    @Override
    public int getCount() {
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
    /**
     * setBackground needs API level 16, hence the lint suppression.
     */
    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       Holder vh = null; 
       TrackObj item = mItems.get(position);
	   if (convertView == null) {
            vh = new Holder();
            convertView = View.inflate(mAppContext, layout, null);
            vh.top_line_img = ((ImageView) convertView.findViewById(R.id.top_line_img));
            vh.yuan_img = ((ImageView) convertView.findViewById(R.id.yuan_img));
            vh.bottom_line_img = ((ImageView) convertView.findViewById(R.id.bottom_line_img));
            vh.time_txt = ((TextView) convertView.findViewById(R.id.time_txt));
            vh.title_txt = ((TextView) convertView.findViewById(R.id.title_txt));
            vh.content_txt = ((TextView) convertView.findViewById(R.id.content_txt));
            vh.line_view = convertView.findViewById(R.id.line_view);
            convertView.setTag(vh);
        } else {
        	vh = (Holder) convertView.getTag();
        }
	   // There are four cases: a single step, the first step, the last step and a middle step.
	   // Each case sets every line image, because recycled rows keep their old backgrounds.
	   if(mItems.size()==1){
		   vh.top_line_img.setBackground(null);
		   vh.bottom_line_img.setBackground(null);
		   vh.line_view.setVisibility(View.GONE);
		   // isSelect must be non-null, since equals is called on it directly.
		   if(item.getIsSelect().equals("true")){
			 vh.yuan_img.setBackgroundResource(R.drawable.track_yuan_select);
		   }else{
			 vh.yuan_img.setBackgroundResource(R.drawable.track_yuan);
		   }
	   }else if(position ==0){
		   vh.top_line_img.setBackground(null);
		   vh.line_view.setVisibility(View.VISIBLE);
		   if(item.getIsSelect().equals("true")){
			  vh.yuan_img.setBackgroundResource(R.drawable.track_yuan_select);
			  vh.bottom_line_img.setBackgroundResource(R.drawable.track_line_select);
		   }else{
		      vh.yuan_img.setBackgroundResource(R.drawable.track_yuan);
		      vh.bottom_line_img.setBackgroundResource(R.drawable.track_line);
		   }
	   }else if(position ==(mItems.size()-1)){
		   vh.bottom_line_img.setBackground(null);
		   vh.line_view.setVisibility(View.GONE);
		   if(item.getIsSelect().equals("true")){
			 vh.yuan_img.setBackgroundResource(R.drawable.track_yuan_select);
		   }else{
		     vh.yuan_img.setBackgroundResource(R.drawable.track_yuan);
		   }
	     // For example, with flags [true, false] the first row's bottom segment and the second
	     // row's top segment are both selected, so the line between them is one colour.
	     if(mItems.get(position-1).getIsSelect().equals("true")){
		    vh.top_line_img.setBackgroundResource(R.drawable.track_line_select);
		 }else{
            vh.top_line_img.setBackgroundResource(R.drawable.track_line);
		 }
		 
	   }else{
		 vh.line_view.setVisibility(View.VISIBLE);
		 if(item.getIsSelect().equals("true")){
		    vh.yuan_img.setBackgroundResource(R.drawable.track_yuan_select);
		    vh.bottom_line_img.setBackgroundResource(R.drawable.track_line_select);
		 }else{
		    vh.yuan_img.setBackgroundResource(R.drawable.track_yuan);
		    vh.bottom_line_img.setBackgroundResource(R.drawable.track_line);
		 }
		 if(mItems.get(position-1).getIsSelect().equals("true")){
			vh.top_line_img.setBackgroundResource(R.drawable.track_line_select);
		 }else{
			vh.top_line_img.setBackgroundResource(R.drawable.track_line);
		 }
	   }	
	   if(item.getIsSelect().equals("true")){
		   vh.time_txt.setTextColor(Color.parseColor("#6bd3c2"));
		   vh.title_txt.setTextColor(Color.parseColor("#6bd3c2"));
		   vh.content_txt.setTextColor(Color.parseColor("#6bd3c2"));
	 }else{
		   vh.time_txt.setTextColor(Color.parseColor("#444444"));
		   vh.title_txt.setTextColor(Color.parseColor("#444444"));
		   vh.content_txt.setTextColor(Color.parseColor("#999999"));
	 } 
	 vh.time_txt.setText(item.getTrackTime());
	 vh.title_txt.setText(item.getTrackTitle());
	 // The content goes through Html.fromHtml, so markup in the track text is rendered, not shown
	 // raw.
	 vh.content_txt.setText(Html.fromHtml(item.getTrackContent()));
      
        return convertView;
    }
	
    class Holder {
    	ImageView top_line_img;
    	ImageView yuan_img;
    	ImageView bottom_line_img;
    	TextView time_txt;
    	TextView title_txt;
    	TextView content_txt;
    	
    	View line_view;
    }
    
   
}
