/*
 * Shows a list of orders, one row each. A row has a status label derived from the order, pay and
 * ship status codes, a countdown and pay button for unpaid orders, the formatted total, and one
 * sub-row per goods item grouped under store headers. Rows are recycled through a ViewHolder1
 * stored in the tag. The goods sub-rows inside contactitem_layout are also reused, hidden or newly
 * inflated to match the current order's item count. Taps become Event.OrderListEvent posts on the
 * default EventBus, tagged openStore, openSettlement2 or openPayView.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.GoodsInfos;
import com.cynonia.mobileapp.util.dataobject.OrderListObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.textslider.CountdownView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private SimpleAdapter.ViewBinder mViewBinder;
	private int mResource;
	private List<OrderListObj> mDlist = new ArrayList<OrderListObj>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Gives two fixed decimals and at least one integer digit, with no grouping: 5 becomes "5.00",
	 * and 1234.5 becomes "1234.50".
	 */
	private DecimalFormat fnum;
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private final int TYPE_1 = 0;
	private Map<String, View> viewmap = new HashMap<String, View>();
	private MyApp myapp;
	
	public OrdersListAdapter(Context context, List<OrderListObj> data,
			int resource,MyApp _myapp) {
		mContext = context;
		mDlist = data;
		mResource = resource;
		myapp=_myapp;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		// A blank URI shows the placeholder picture. Resetting the view before loading keeps a
		// recycled product image from showing a previous order's picture.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.favorites_picture_icon_2)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		fnum = new DecimalFormat("##0.00");
	}

	@Override
	public int getCount() {
		return mDlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		
			if (convertView == null)
			{
				// Every row is inflated from the resource passed to the constructor, which must
				// contain all the ids looked up here.
				view = LayoutInflater.from(mContext).inflate(mResource, null);
				ViewHolder1 viewHolder1 = new ViewHolder1();
				viewHolder1.title_layout=(LinearLayout) view.findViewById(R.id.title_layout);
				viewHolder1.main_layout=(LinearLayout) view.findViewById(R.id.main_layout);
				viewHolder1.lin_view=view.findViewById(R.id.lin_view);
				viewHolder1.contactitem_layout=(LinearLayout)view.findViewById(R.id.contactitem_layout);
				viewHolder1.bottom_layout=(LinearLayout) view.findViewById(R.id.bottom_layout);
				viewHolder1.totle_price=(TextView)view.findViewById(R.id.totle_price);
				viewHolder1.fukuan_btn=(Button)view.findViewById(R.id.fukuan_btn);
				viewHolder1.start_txt=(TextView)view.findViewById(R.id.start_txt);
				viewHolder1.time_layout=(LinearLayout)view.findViewById(R.id.time_layout);
				viewHolder1.time_txt=(CountdownView)view.findViewById(R.id.time_txt);
				
			view.setTag(viewHolder1);// 把一个ViewHolder对象和convertView关联起来
			} else {
				view = convertView;
			}  
			OrderListObj dataSet = mDlist.get(position);
			String createtime = dataSet.getCreatetime();
			String ordertole = dataSet.getOrder_total();
			String ship_status = dataSet.getShip_status();
			final String order_id = dataSet.getOrder_id();
			String order_status = dataSet.getOrder_status(); // active已确认 finish已完成dead已作废 
			final String pay_status = dataSet.getPay_status();
			dataSet.getMember_id();
			final List<GoodsInfos> goodslist=dataSet.getGoods_info(); 
			// Status stays empty for any combination not matched below, which then hides the
			// countdown and the pay button. Example: active with pay "2" and ship "8" gives 待收货;
			// active with pay "0" gives 待付款.
			String status = "";
			if(order_status.equals("active")){
				if(pay_status.equals("0")){
					status = "待付款";
				}else if(pay_status.equals("2")||pay_status.equals("3")
						||pay_status.equals("1")){
					
					if(ship_status.equals("1")){
						status = "待发货";
					}else if(ship_status.equals("2")){
						status = "待收货";
					}else if(ship_status.equals("3")){
						status = "已发货";
					}else if(ship_status.equals("4")){
						status = "已发货";
					}else if(ship_status.equals("5")){
						status = "已发货";
					}else if(ship_status.equals("6")){
						status = "已发货";
					}else if(ship_status.equals("7")){
						status = "已发货";
					}else if(ship_status.equals("8")){
						status = "待收货";
					}else if(ship_status.equals("9")){
						status = "已收货";
					}
				}else if(pay_status.equals("4")){
					status = "退款/售后订单";
				}else if(pay_status.equals("5")){
					status = "退款/售后订单";
				}
			}else if(order_status.equals("finish")){
				status = "完成";
			}else if(order_status.equals("dead")){
				status = "取消";
			}
			
			ViewHolder1 viewHolder1 = (ViewHolder1) view.getTag();
			viewHolder1.start_txt.setText(status);
			// The else branch hides both views so that a recycled row from an unpaid order does
			// not keep showing them.
			if(status.equals("待付款")){
				viewHolder1.time_layout.setVisibility(View.VISIBLE);
				viewHolder1.fukuan_btn.setVisibility(View.VISIBLE);
				try{
					SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// createtime with the characters "800" appended is read as epoch milliseconds.
					// It is formatted and parsed again to drop sub-second precision, then passed
					// to Util.calculateEndDate with 24 to get the deadline.
					Date newdate = Util.calculateEndDate(d.parse(d.format(new Date(Long.valueOf(createtime+"800")))),24);
					// The countdown starts only when compareDate returns 1, using the seconds from
					// now to the deadline; otherwise only time_txt is hidden. A parse failure is
					// caught and printed, leaving time_layout visible.
					int tag=Util.compareDate(newdate, new Date());
					if(tag==1){
						Calendar cal=Calendar.getInstance();  
						cal.setTime(newdate);
						Calendar cal2=Calendar.getInstance();  
						cal2.setTime(new Date());
						long second=Util.getIntervalSeconds(new Date(), newdate);
						viewHolder1.time_txt.setVisibility(View.VISIBLE);
						viewHolder1.time_txt.start(second);
					}else{
						viewHolder1.time_txt.setVisibility(View.GONE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				viewHolder1.time_layout.setVisibility(View.GONE);
				viewHolder1.fukuan_btn.setVisibility(View.GONE);
			}
			// order_total must parse as a float; a NumberFormatException here is not caught.
			// Example: "99.9" displays "￥99.90".
			viewHolder1.totle_price.setText("￥"+fnum.format(Float.valueOf(ordertole)));
			
			
			// This reuses product sub-rows already in the container. All are made visible, then
			// those beyond the goods count are hidden, or the missing ones are inflated. Example:
			// 3 children for 1 item hides children 1 and 2; 1 child for 3 items adds 2 new views.
			int size=viewHolder1.contactitem_layout.getChildCount();
			int i;
			for(i=0;i<size;i++) {
				View productview=viewHolder1.contactitem_layout.getChildAt(i);
				productview.setVisibility(View.VISIBLE);
			}
			if(size>goodslist.size()) {
				for(i=goodslist.size();i<size;i++) {
					View productview=viewHolder1.contactitem_layout.getChildAt(i);
					productview.setVisibility(View.GONE);
				}
			}else if(size<goodslist.size()) {
				int newsize=goodslist.size()-size;
				for(i=0;i<newsize;i++) {
					View productview= inflater.inflate(R.layout.orders_item_content, null);
					viewHolder1.contactitem_layout.addView(productview);
				}
			}
			
			
			// getChildAt(i) is always present here because the container now has at least
			// goodslist.size() children.
			for(i=0;i<goodslist.size();i++) {
				final GoodsInfos goods=goodslist.get(i);
				View productview=viewHolder1.contactitem_layout.getChildAt(i);
				LinearLayout store_name_layout=(LinearLayout)productview.findViewById(R.id.store_name_layout);
				TextView store_name=(TextView)productview.findViewById(R.id.store_name);
				ImageView prodout_img=(ImageView)productview.findViewById(R.id.prodout_img);
				TextView product_name=(TextView)productview.findViewById(R.id.product_name);
				TextView color_size_txt=(TextView)productview.findViewById(R.id.color_size_txt);
				TextView old_price_txt=(TextView)productview.findViewById(R.id.old_price_txt);
				TextView price_txt=(TextView)productview.findViewById(R.id.price_txt);
				TextView number_txt=(TextView)productview.findViewById(R.id.number_txt);
				View top_line=productview.findViewById(R.id.top_line);
				View top_line2=productview.findViewById(R.id.top_line2);
				
				
				// The first item always shows its store header, so every order starts with a store
				// name.
				if(i==0) {
					top_line.setVisibility(View.VISIBLE);
					top_line2.setVisibility(View.GONE);
					store_name_layout.setVisibility(View.VISIBLE);
					store_name.setText(goods.getStorename());
					
					store_name_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Event.OrderListEvent event = new Event.OrderListEvent();
							event.setTag("openStore");
							event.setStoreid(goods.getStoreid());
							event.setStorename(goods.getStorename());
				            EventBus.getDefault().post(event);
						}
					});
				}else {
					top_line.setVisibility(View.VISIBLE);
					top_line2.setVisibility(View.GONE);
					// A header appears only when the store changes from the previous item. Stores
					// A, A, B give headers on items 0 and 2, and top_line2 is shown on item 2.
					// storeid must be non-null for equals.
					GoodsInfos goods2=goodslist.get(i-1);
					if(goods.getStoreid().equals(goods2.getStoreid())) {
						store_name_layout.setVisibility(View.GONE);
					}else {
						store_name_layout.setVisibility(View.VISIBLE);
						store_name.setText(goods.getStorename());
						top_line2.setVisibility(View.VISIBLE);
						store_name_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Event.OrderListEvent event = new Event.OrderListEvent();
								event.setTag("openStore");
								event.setStoreid(goods.getStoreid());
								event.setStorename(goods.getStorename());
					            EventBus.getDefault().post(event);
							}
						});
					}
				}
				
				String productimg=myapp.getImageAddress()+goods.getPimg();
				ImageLoader.getInstance().displayImage(productimg,
						prodout_img, options);
				product_name.setText(goods.getName());
				color_size_txt.setText(goods.getSpec());
				// Line amounts are quantity times unit price. Quantity "2" with market price "9.5"
				// shows "￥19.00" struck through.
				old_price_txt.setText("￥"+fnum.format(Integer.valueOf(goods.getQuantity())*Float.valueOf(goods.getMktprice())));
				old_price_txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间线
				price_txt.setText("￥"+fnum.format(Integer.valueOf(goods.getQuantity())*Float.valueOf(goods.getPrice())));
				number_txt.setText("x"+goods.getQuantity());
			}

			// Tapping the goods area opens settlement, tagged "old" when pay_status is "1" and
			// "new" otherwise.
			viewHolder1.contactitem_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag="new";
					if(pay_status.equals("1")){
						tag="old";
					}
					Event.OrderListEvent event = new Event.OrderListEvent();
					event.setTag("openSettlement2");
					event.setOrderid(order_id);
					event.setOrdertag(tag);
		            EventBus.getDefault().post(event);
				}
			});
			
			// The total is sent already formatted through fnum, so the pay screen receives the
			// same text as the row shows.
			viewHolder1.fukuan_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Event.OrderListEvent event = new Event.OrderListEvent();
					event.setTag("openPayView");
					event.setOrderid(order_id);
					event.setOrdertole(fnum.format(Float.valueOf(ordertole)));
		            EventBus.getDefault().post(event);
				}
			});
		return view;
	}

	static class ViewHolder1 {
		LinearLayout title_layout;
		LinearLayout main_layout;
		View lin_view;
		LinearLayout contactitem_layout;
		LinearLayout bottom_layout;
		TextView totle_price;
		Button fukuan_btn;
		TextView start_txt;
		LinearLayout time_layout;
		CountdownView time_txt;
	}
}
