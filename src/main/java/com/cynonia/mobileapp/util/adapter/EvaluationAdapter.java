/*
 * Binds evaluationObj reviews into evaluation_item rows. Each row shows a highlighted style for
 * best reviews, a VIP badge, an avatar, tag words joined in front of the text, a rating, a date,
 * an optional title, an image grid and a stack of follow-up and reply rows rebuilt on each bind.
 * Rows are recycled, so most visible states are set in both branches of their condition to avoid
 * showing the previous review's state. Tapping any image in a review's grid posts a
 * ProductEvaluationEvent tagged "openEvaluationDetail", carrying the whole review, on the default
 * EventBus.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.DiscussInfoDataItems;
import com.cynonia.mobileapp.util.dataobject.evaluationObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<evaluationObj> mUI;
    private MyApp myapp;
    private Context mContext;
    protected DisplayImageOptions options;
	public EvaluationAdapter(List<evaluationObj> items,Context context,MyApp _myapp) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mUI = items;
		this.myapp = _myapp;
		this.mContext = context;
		// A placeholder is shown while loading and when the URI is empty. The memory cache is off,
		// the disk cache is on, and images are decoded to the exact size in RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_waterfall)
		.showImageForEmptyUri(R.drawable.default_waterfall)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();
		
	}
	/**
	 * Holds the views found once when a row is inflated; they are reused through the row view's
	 * tag.
	 */
	private static class MyGridViewHolder {
		LinearLayout main_layout;
		LinearLayout zuijia_title_icon_layout;
		LinearLayout evaluation_img_layout;
		ImageView user_img;
		TextView user_name;
		TextView user_shuxin;
		RatingBar ratingbar;
		TextView date_time_txt;
		TextView evaluation_title;
		TextView evaluation_content;
		NoScrollGridView  gridview;
		ImageView vip_icon_img;
		LinearLayout huifu_layout;
	}

	@Override
	public int getCount() {
		return mUI == null ? 0 : mUI.size();
	}

	@Override
	public evaluationObj getItem(int position) {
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
			// Inflating against the parent without attaching keeps the layout params declared on
			// the row XML's root.
			convertView = mLayoutInflater.inflate(R.layout.evaluation_item,parent, false);
			viewHolder.main_layout = (LinearLayout)convertView.findViewById(R.id.main_layout);
			viewHolder.zuijia_title_icon_layout = (LinearLayout)convertView.findViewById(R.id.zuijia_title_icon_layout);
			viewHolder.evaluation_img_layout = (LinearLayout)convertView.findViewById(R.id.evaluation_img_layout);
			viewHolder.user_img = (ImageView)convertView.findViewById(R.id.user_img);
			viewHolder.user_name = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.user_shuxin = (TextView)convertView.findViewById(R.id.user_shuxin);
			viewHolder.ratingbar = (RatingBar)convertView.findViewById(R.id.ratingbar);
			viewHolder.date_time_txt = (TextView)convertView.findViewById(R.id.date_time_txt);
			viewHolder.evaluation_title = (TextView)convertView.findViewById(R.id.evaluation_title);
			viewHolder.evaluation_content = (TextView)convertView.findViewById(R.id.evaluation_content);
			viewHolder.gridview = (NoScrollGridView)convertView.findViewById(R.id.gridview);
			viewHolder.vip_icon_img = (ImageView)convertView.findViewById(R.id.vip_icon_img);
			viewHolder.huifu_layout = (LinearLayout)convertView.findViewById(R.id.huifu_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// Final so the grid's click listener below can capture it.
		final evaluationObj item = getItem(position);
		// getIsBest is compared with the exact string "true", so any other value, including other
		// letter case, gives the plain style, and null throws. Best reviews also allow five lines
		// of text instead of two.
		if(item.getIsBest().equals("true")){
			viewHolder.main_layout.setBackgroundColor(Color.parseColor("#fffbf5"));
			viewHolder.zuijia_title_icon_layout.setVisibility(View.VISIBLE);
			viewHolder.evaluation_content.setMaxLines(5);
		}else{
			viewHolder.main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.zuijia_title_icon_layout.setVisibility(View.GONE);
			viewHolder.evaluation_content.setMaxLines(2);
		}
		// The badge shows only for a numeric level above 1. "2" shows it, while "1", empty or null
		// hide it. A non-numeric value throws NumberFormatException from Integer.valueOf.
		if(item.getMember_lv()!=null&&!item.getMember_lv().equals("")&&Integer.valueOf(item.getMember_lv())>1){
			viewHolder.vip_icon_img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.vip_icon_img.setVisibility(View.GONE);
		}
		if(item.getUserimg()!=null&&!item.getUserimg().equals("")){
			// The avatar is requested as a 100x100 thumbnail from the second image address. With
			// no avatar path the image view is left untouched.
			String userimgurl = myapp.getImageAddress2()+item.getUserimg()+"?imageMogr2/thumbnail/100x100";
			ImageLoader.getInstance().displayImage(userimgurl, viewHolder.user_img,options);
		}
		List<String> pointlist = item.getPoint_item();
		// Tag words are joined with single spaces and placed before the text. For example,
		// ["good","fast"] with the text "ok" gives "good fast ok".
		if(pointlist!=null&&pointlist.size()>0){
			StringBuffer sbf = new StringBuffer();
			for(int j=0;j<pointlist.size();j++){
				if(j==0){
					sbf.append(pointlist.get(j));
				}else{
					sbf.append(" "+pointlist.get(j));
				}
			}
			viewHolder.evaluation_content.setText(sbf.toString()+" "+item.getEvaContent());
		}else{
			viewHolder.evaluation_content.setText(item.getEvaContent());
		}
		
		viewHolder.user_name.setText(item.getUsername());
		viewHolder.user_shuxin.setText(item.getUserAttribute());
		viewHolder.ratingbar.setRating(item.getGrade());
		viewHolder.date_time_txt.setText(item.getDateTime());
		
		if(item.getEvaTitel()!=null&&!item.getEvaTitel().equals("")){
			viewHolder.evaluation_title.setVisibility(View.VISIBLE);
			viewHolder.evaluation_title.setText(item.getEvaTitel());
		}else{
			viewHolder.evaluation_title.setVisibility(View.GONE);
		}
		
		if(item.getEvaImages()!=null&&item.getEvaImages().size()>0){
			viewHolder.evaluation_img_layout.setVisibility(View.VISIBLE);
			// A new grid adapter is made on every bind. The listener ignores which cell was tapped
			// and always sends the whole review.
			EvaluationImageGridAdapter mAdapter = new EvaluationImageGridAdapter(item.getEvaImages(),mContext,myapp);
			viewHolder.gridview.setAdapter(mAdapter);
			viewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3){
					Event.ProductEvaluationEvent event= new Event.ProductEvaluationEvent();
					event.setTag("openEvaluationDetail");
					event.setItem(item);
					EventBus.getDefault().post(event);
				}
			});
		}else{
			viewHolder.evaluation_img_layout.setVisibility(View.GONE);
		}
		//追加回复
		if(item.getHuifuitem()!=null&&item.getHuifuitem().size()>0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日"); 
			// Cleared before adding so a recycled row does not keep the previous review's replies;
			// the else branch clears for the same reason.
			viewHolder.huifu_layout.removeAllViews();
			for(int j=0;j<item.getHuifuitem().size();j++){
				DiscussInfoDataItems items = item.getHuifuitem().get(j);
				// Inflated without a parent, so the reply row's root layout params from XML are
				// not applied and addView supplies defaults.
				View view = mLayoutInflater.inflate(R.layout.evaluation_huifu_item, null);
				TextView huifu_name = (TextView)view.findViewById(R.id.huifu_name);
				TextView huifu_time = (TextView)view.findViewById(R.id.huifu_time);
				TextView huifu_content = (TextView)view.findViewById(R.id.huifu_content);
				
				String name = items.getAuthor();
				// An entry by the review's own author is labelled as a follow-up ("追加:"). Any
				// other author is shown as their name followed by "回复:" (reply).
				if(item.getUsername().equals(items.getAuthor())){
					name = "追加:";
				}else{
					name = name+"回复:";
				}
				huifu_name.setText(name);
				// getTime is treated as seconds and multiplied by 1000 to give the milliseconds
				// Date expects. Non-numeric text throws NumberFormatException.
				huifu_time.setText(sdf.format(new Date(Long.valueOf(items.getTime()) * 1000L)));
				huifu_content.setText(items.getComment());
				viewHolder.huifu_layout.addView(view);
			}
		}else{
			viewHolder.huifu_layout.removeAllViews();
		}
		return convertView;
	}
}
