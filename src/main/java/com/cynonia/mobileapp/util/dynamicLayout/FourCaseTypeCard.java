/*
 * Builds the view for a card with up to four slots. It inflates four_case_type_card and binds each
 * slot's image, title, description and clickable layout into fields. Slot i is then filled from
 * the card's i-th detail entry: the entry's first image is loaded through the shared ImageLoader,
 * and the slot's layout is wired to openNewActivity from the parent class. Entries after the
 * fourth are ignored. Slots with no entry keep their layout defaults and get no click listener.
 * Every call overwrites the view fields, so they always point at the most recently built view.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class FourCaseTypeCard extends DynameicParentClass{
	

	private Context mContext;
	private MyApp myapp;
	private ImageView img_bg1;
	private ImageView img_bg2;
	private ImageView img_bg3;
	private ImageView img_bg4;
	private TextView text_lable1;
	private TextView text_lable2;
	private TextView text_lable3;
	private TextView text_lable4;
	private TextView text_desc_lable1;
	private TextView text_desc_lable2;
	private TextView text_desc_lable3;
	private TextView text_desc_lable4;
	private RelativeLayout rlayout1;
	private RelativeLayout rlayout2;
	private RelativeLayout rlayout3;
	private RelativeLayout rlayout4;
	protected DisplayImageOptions options;

	
	public FourCaseTypeCard(Context context,MyApp myapplcation){
		this.mContext = context;
		this.myapp = myapplcation;
		
		// Images are cached on disk but not in memory, and decoded as RGB_565, which takes two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false).build();
	}
	
	public View getFourCaseTypeCardView(Card item){
		// The view is inflated without a parent, so the caller must attach it.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.four_case_type_card, null);
		// Any exception during binding is printed, and the partly filled view is still returned.
		try {
			img_bg1 = (ImageView) convertView.findViewById(R.id.img_bg1);
			img_bg2 = (ImageView) convertView.findViewById(R.id.img_bg2);
			img_bg3 = (ImageView) convertView.findViewById(R.id.img_bg3);
			img_bg4 = (ImageView) convertView.findViewById(R.id.img_bg4);
			text_lable1 = (TextView) convertView.findViewById(R.id.text_lable1);
			text_lable2 = (TextView) convertView.findViewById(R.id.text_lable2);
			text_lable3 = (TextView) convertView.findViewById(R.id.text_lable3);
			text_lable4 = (TextView) convertView.findViewById(R.id.text_lable4);
			text_desc_lable1 = (TextView) convertView.findViewById(R.id.text_desc_lable1);
			text_desc_lable2 = (TextView) convertView.findViewById(R.id.text_desc_lable2);
			text_desc_lable3 = (TextView) convertView.findViewById(R.id.text_desc_lable3);
			text_desc_lable4 = (TextView) convertView.findViewById(R.id.text_desc_lable4);
			rlayout1 = (RelativeLayout) convertView.findViewById(R.id.rlayout1);
			rlayout2 = (RelativeLayout) convertView.findViewById(R.id.rlayout2);
			rlayout3 = (RelativeLayout) convertView.findViewById(R.id.rlayout3);
			rlayout4 = (RelativeLayout) convertView.findViewById(R.id.rlayout4);
			List<CardDetail> configdetail = item.getConfigdetail();
			if(configdetail != null && configdetail.size() > 0){
			for(int i=0;i<configdetail.size();i++){
				// The entry is final so that each slot's click listener captures its own entry,
				// not the loop variable.
				final CardDetail cd = configdetail.get(i);
				String title = cd.getDataname();
				String desc = cd.getRemarks();
					// An entry with no images passes an empty URL to displayImage.
					String imgurl = "";
				if(cd.getListimg() != null && cd.getListimg().size() > 0){
					imgurl = cd.getListimg().get(0).getImgurl();
				}
					// The index picks the slot, so entry 0 fills slot 1, entry 1 fills slot 2, and
					// so on up to entry 3.
					if(i==0){
						ImageLoader.getInstance().displayImage(imgurl,
								img_bg1, options);
						text_lable1.setText(title);
						text_desc_lable1.setText(desc);
						rlayout1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openNewActivity(mContext,cd,2);
							}
						});
					}else if(i==1){
						ImageLoader.getInstance().displayImage(imgurl,
								img_bg2, options);
						text_lable2.setText(title);
						text_desc_lable2.setText(desc);
						rlayout2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openNewActivity(mContext,cd,2);

							}
						});
					}else if(i==2){
						ImageLoader.getInstance().displayImage(imgurl,
								img_bg3, options);
						text_lable3.setText(title);
						text_desc_lable3.setText(desc);
						rlayout3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openNewActivity(mContext,cd,2);

							}
						});
					}else if(i==3){
						ImageLoader.getInstance().displayImage(imgurl,
								img_bg4, options);
						text_lable4.setText(title);
						text_desc_lable4.setText(desc);
						rlayout4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openNewActivity(mContext,cd,2);
							}
						});
				}			
			}
		  }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return convertView;
	}
}
