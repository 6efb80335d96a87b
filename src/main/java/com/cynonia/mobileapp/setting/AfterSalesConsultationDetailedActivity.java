/*
 * Shows the details of one consultation received as the serializable "item" extra. Header fields
 * go into text views, each product becomes an inflated row in product_layout, and each supplement
 * image path becomes a 150×150 thumbnail in container. Image URLs are built by putting the app's
 * image address in front of each stored path, and the images load through Universal Image Loader,
 * cached on disk but not in memory.
 */
package com.cynonia.mobileapp.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.Consultation;
import com.cynonia.mobileapp.util.dataobject.ConsultationProduct;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class AfterSalesConsultationDetailedActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.crea_time_txt)
	TextView crea_time_txt;
	@ViewInject(id = R.id.order_no_txt)
	TextView order_no_txt;
	@ViewInject(id = R.id.query_type)
	TextView query_type;
	@ViewInject(id = R.id.query_start)
	TextView query_start;
	@ViewInject(id = R.id.contact_email)
	TextView contact_email;
	@ViewInject(id = R.id.update_time)
	TextView update_time;
	@ViewInject(id = R.id.reply_time)
	TextView reply_time;
	@ViewInject(id = R.id.product_layout)
	LinearLayout product_layout;
	@ViewInject(id = R.id.supplement_content)
	TextView supplement_content;
	
	@ViewInject(id = R.id.require_txt)
	TextView require_txt;
	
	@ViewInject(id = R.id.result_txt)
	TextView result_txt;
	@ViewInject(id = R.id.container)
	LinearLayout container;
	/**
	 * Set once in onCreate from the intent, then read by initView.
	 */
	private Consultation item;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_consultation_detailed_view);
		head_title_txt.setText("售后咨询");
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "售后咨询详细");
		// Must run before initView; if the extra is missing, item is null, so the first access in
		// initView throws, the catch there takes it, and the remaining views stay unfilled.
		item = (Consultation) getIntent().getSerializableExtra("item");
		// EXACTLY scales each image to the target view size, and RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
		initView();

	}

	public void initView() {
		try {
			
			crea_time_txt.setText(item.getCreatDate());
			order_no_txt.setText(item.getOrderNo());
			query_type.setText(item.getQueryType());
			query_start.setText(item.getQueryStart());
			contact_email.setText(item.getEmail());
			update_time.setText(item.getUpdateTime());
			reply_time.setText(item.getLastFeedbackTime());
			List<ConsultationProduct> plist = item.getProductList();
			LayoutInflater mInflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Adds one row per product; only the first row keeps its top_line, so three products
			// show one separator, above the first row.
			for(int i=0;i<plist.size();i++){
				View view = mInflater.inflate(R.layout.sales_consultation_product_item,null);
				ConsultationProduct pro = plist.get(i);
				// Stored paths are relative, so a path such as "/upload/.../x.jpg" is appended to
				// the image address.
				String url = myapp.getImageAddress()+pro.getImg();
				String name = pro.getName();
				String number = pro.getNumber();
				String price = pro.getPrice();
				View top_line =view.findViewById(R.id.top_line);
				ImageView product_img = (ImageView)view.findViewById(R.id.product_img);
				TextView pro_name_txt = (TextView)view.findViewById(R.id.pro_name_txt);
				TextView price_txt = (TextView)view.findViewById(R.id.price_txt);
				TextView number_txt = (TextView)view.findViewById(R.id.number_txt);
				if(i>0){
					top_line.setVisibility(View.GONE);
				}
				
				ImageLoader.getInstance().displayImage(url,product_img,options);
				pro_name_txt.setText(name);
				// Price gets a yen prefix and quantity gets an "x": "46.00" becomes "￥46.00" and
				// "1" becomes "x1".
				price_txt.setText("￥"+price);
				number_txt.setText("x"+number);
				product_layout.addView(view);
			}
			
			
			List<String> imglist = item.getSupplementImgs();
			// Each image is 150×150 px, with a 20 px left margin on all but the first, so n images
			// span 150n + 20(n−1) px; two images take 320 px.
			for(int i=0;i<imglist.size();i++){
				View view = mInflater.inflate(R.layout.rolling_prict_item,null);
				String imgpath = imglist.get(i);
				String url = myapp.getImageAddress()+imgpath;
				STGVImageView img = (STGVImageView)view.findViewById(R.id.news_pic);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				lp.width = 150;
				lp.height = 150;
				if(i!=0){
					lp.setMargins(20,0,0,0);
				}
				img.setLayoutParams(lp);
				container.addView(view);
				// The query suffix asks the image host for a 150×150 thumbnail, matching the view
				// size set above.
				url=url+"?imageMogr2/thumbnail/" + 150 + "x"+ 150;
				ImageLoader.getInstance().displayImage(url,img,options);
			}
			// Requests a redraw after all thumbnail views have been added.
			container.postInvalidate();
			supplement_content.setText(item.getSupplementCenter());
			
			require_txt.setText(item.getComplaint());
			result_txt.setText(item.getResult());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
