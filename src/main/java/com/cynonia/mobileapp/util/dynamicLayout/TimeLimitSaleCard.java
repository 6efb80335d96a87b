/*
 * Builds the view for a time-limited sale card from a Card, with header texts, product rows from
 * its detail list and a countdown to a sale end time. Each row posts shopping-cart events on
 * EventBus or opens a product detail screen, and the header links post a tab-switch event. The
 * view fields and imgviewlist are overwritten on every build, so an instance tracks only the card
 * it built last. clearImgMemory releases that card's background bitmaps and stops its countdown.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductDetailedActivity;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textslider.CountdownView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeLimitSaleCard extends DynameicParentClass {
	private LinearLayout content_layout;
	private TextView lable_txt;
	private TextView more_lable_txt;
	private CountdownView time_lable_txt; 
	private TextView move_txt;
	private LinearLayout move_layout;
	/**
	 * Background image views of the rows built last. This list is cleared at each build and walked
	 * by clearImgMemory; icon views are not added.
	 */
	private List<ImageView> imgviewlist=new ArrayList<ImageView>();
	
	private Context mContext;
	private MyApp myapp;
	
	protected DisplayImageOptions options;
	
	public TimeLimitSaleCard(Context context,MyApp myApp) {
		super();
		mContext=context;
		myapp=myApp;
		// Images are cached on disk but not in memory, scaled to fill the view exactly, and
		// decoded as RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}
	
	/**
	 * Any exception, such as a non-numeric price, a null stock or an empty end time, is printed,
	 * and the view is returned as far as it was filled.
	 */
	public View getTimeLimitSaleCardView(Card item){
		View convertView=LayoutInflater.from(mContext).inflate(R.layout.dynamic_layout_time_sale_card_view, null);
		try {
			lable_txt=(TextView)convertView.findViewById(R.id.lable_txt);
			time_lable_txt=(CountdownView)convertView.findViewById(R.id.time_lable_txt);
			more_lable_txt=(TextView)convertView.findViewById(R.id.more_lable_txt);
			content_layout=(LinearLayout)convertView.findViewById(R.id.content_layout);
			move_layout=(LinearLayout)convertView.findViewById(R.id.move_layout);
			move_txt=(TextView)convertView.findViewById(R.id.move_txt);
			
			// Forgets the previous card's views so clearImgMemory acts only on this card.
			imgviewlist.clear();
			
			List<CardDetail> configdetail=item.getConfigdetail();
			String endtime = "";
			if(configdetail!=null&&configdetail.size()>0){
				// The bound i<=2 keeps the first three details, so a list of five yields rows for
				// indexes 0, 1 and 2.
				for (int i = 0; i < configdetail.size()&&i<=2; i++) {
					final CardDetail cd=configdetail.get(i);
					View view=LayoutInflater.from(mContext).inflate(R.layout.dynamic_layout_time_sale_item, null);
					ImageView item_bg_img=(ImageView)view.findViewById(R.id.item_bg_img);
					ImageView icon_img=(ImageView)view.findViewById(R.id.icon_img);
					TextView pro_name_txt=(TextView)view.findViewById(R.id.pro_name_txt);
					TextView pro_info_txt=(TextView)view.findViewById(R.id.pro_info_txt);
					TextView discount_txt=(TextView)view.findViewById(R.id.discount_txt);
					TextView price_txt=(TextView)view.findViewById(R.id.price_txt);
					TextView old_price_txt=(TextView)view.findViewById(R.id.old_price_txt);
					ImageView shoping_card_img=(ImageView)view.findViewById(R.id.shoping_card_img);
					RelativeLayout maiguan_rlayout = (RelativeLayout)view.findViewById(R.id.maiguan_rlayout);
					
					imgviewlist.add(item_bg_img);
					String imgurl="";
					// A list image with a non-empty URL goes into the row background with
					// "/upload" removed, so "/upload/img/1.jpg" becomes "/img/1.jpg". Otherwise
					// the icon URL is loaded into the icon view.
					if(cd.getListimg()!=null&&cd.getListimg().size()>0){
						if(!TextUtils.isEmpty(cd.getListimg().get(0).getImgurl())){
							imgurl=cd.getListimg().get(0).getImgurl().replace("/upload","");
							ImageLoader.getInstance().displayImage(imgurl, item_bg_img, options);
						}else{
							imgurl=cd.getIconimg();
							ImageLoader.getInstance().displayImage(imgurl, icon_img, options);
						}
					}else{
						imgurl=cd.getIconimg();
						ImageLoader.getInstance().displayImage(imgurl, icon_img, options);
					}
					
					DecimalFormat df = new DecimalFormat("0.#");//最多保留一位小数
					pro_name_txt.setText(cd.getDataname());
					// Prices are parsed with Double.valueOf, so "9.56" shows as "9.6" and "12.0"
					// as "12".
					price_txt.setText("￥"+df.format(Double.valueOf(cd.getPrice())));
					discount_txt.setText(cd.getDiscount()+"折");
					old_price_txt.setText("￥"+df.format(Double.valueOf(cd.getOldprice())));
					old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
					pro_info_txt.setText(cd.getProducttitle());
					
					// Each row overwrites endtime, so the countdown uses the end time of the last
					// row built.
					endtime=cd.getEndtime();
					// Stock is compared as the string "0". The sold-out event carries the product
					// id as well, while the add-to-cart event below does not.
					if(cd.getStock().equals("0")){//卖光了
						maiguan_rlayout.setVisibility(View.VISIBLE);
						shoping_card_img.setVisibility(View.GONE);
						maiguan_rlayout.setOnClickListener(new View.OnClickListener() {//设置到货通知
							@Override
							public void onClick(View v) {
								Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
								event.setTag("openHomeArrivalNoticeWind");
								event.setGoodsid(cd.getGoodsid());
								event.setProductid(cd.getDataid());
								event.setEcstoreid(cd.getEcstoreId());
								event.setSeckill_id(cd.getSeckill_id());
								EventBus.getDefault().post(event);
							}
						});
					}else{//可以购买
						maiguan_rlayout.setVisibility(View.GONE);
						shoping_card_img.setVisibility(View.VISIBLE);
						
						shoping_card_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Event.ShoppingCartEvent event=new Event.ShoppingCartEvent();
								event.setTag("HomeDynamiclistItemAddCart");
								event.setGoodsid(cd.getGoodsid());
								event.setEcstoreid(cd.getEcstoreId());
								event.setSeckill_id(cd.getSeckill_id());
								EventBus.getDefault().post(event);
							}
						});	
					}
					
					content_layout.addView(view);
					// The row passes its data id, goods id and seckill id to the detail screen.
					view.setOnClickListener(new View.OnClickListener() {//点击打开详情
						@Override
						public void onClick(View v) {
							ProductInfo pro=new ProductInfo();
							pro.setId(cd.getDataid());
							pro.setGoodsid(cd.getGoodsid());
							pro.setSeckillid(cd.getSeckill_id());
							openProductDetaile(pro);
						}
					});
				}
			}
			lable_txt.setText(item.getVisname());
			more_lable_txt.setText(item.getVisnameright());
			// The bottom link is shown only for a non-null, non-empty text.
			if(item.getVisnamedown()!=null&&!item.getVisnamedown().equals("")){
				move_layout.setVisibility(View.VISIBLE);
				move_txt.setText(item.getVisnamedown());
			}else{
				move_layout.setVisibility(View.GONE);
			}
			// If no row was built, endtime is still empty, so parse throws and the countdown and
			// both header listeners are skipped.
			SimpleDateFormat format =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
			Date endDate = format.parse(endtime);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(endDate);
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());     
			// The countdown starts from the seconds that Util.getIntervalSeconds gives from now to
			// the end time.
			long times=Util.getIntervalSeconds(new Date(), endDate);
			time_lable_txt.start(times);
			
			more_lable_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTeMaiTabindex();
				}
			});
			
			move_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTeMaiTabindex();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Posts a tab-switch event tagged "openTableIndex" with index 2, and leaves the tab change to
	 * its subscribers.
	 */
	public void openTeMaiTabindex(){
		Event.HometClassBtnClickEvent event=new Event.HometClassBtnClickEvent();
		event.setTag("openTableIndex");
		event.setIndex(2);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * ProductInfo must be Serializable or Parcelable for putExtra to take it. The empty Bundle
	 * adds no extras.
	 */
	public void openProductDetaile(ProductInfo pr){
		Intent intent=new Intent(mContext,ProductDetailedActivity.class);
		Bundle bundle=new Bundle();
		intent.putExtra("product", pr);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	/**
	 * Recycled bitmaps cannot be drawn again, so call this only once the card is no longer shown.
	 * A later build assigns time_lable_txt again.
	 */
	public void clearImgMemory(){
		if(imgviewlist!=null){
			for (ImageView imageView : imgviewlist) {
				Drawable d = imageView.getDrawable();
                if (d != null && d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap(); 
                    if(bmp!=null)
                    	bmp.recycle();//回收图片所占的内存
                }
                imageView.setImageBitmap(null);
                if(d!=null)
                	d.setCallback(null);//取消回调
			}
		}
		
		// This check lets the method run before any build or a second time without failing.
		if(time_lable_txt!=null){
			time_lable_txt.stop();
			time_lable_txt=null;
		}
	}
}
