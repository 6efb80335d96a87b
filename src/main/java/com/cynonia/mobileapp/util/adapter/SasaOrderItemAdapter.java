/*
 * Turns a list of OrderObject records into order-summary rows, one per order. Each row shows the
 * store name, which opens SaSaStoreInfoMainActivity with the store id when tapped. It also shows
 * the total amount to two decimals, the summed item quantity, and a status label with button
 * visibility chosen from status, pay_status, order_status and refund_status. Below these come one
 * product sub-view per order buffer, built from that buffer's first product. Rows are recycled
 * through a ViewHolder kept in the row's tag, so every bind must reset whatever state it sets.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.OrderBuffer;
import com.cynonia.mobileapp.util.dataobject.OrderObject;
import com.cynonia.mobileapp.util.dataobject.OrderProduct;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
public class SasaOrderItemAdapter extends BaseAdapter {

	private Context mContext;
	// getCount and getItem read this list without a null check, so it must be non-null whenever
	// the list view asks for rows.
	private List<OrderObject> mList;
	private MyApp myapp;
	private String type;
	private LayoutInflater inflater;
	// Shared by every product image: images are cached on disk but not in memory, are decoded as
	// RGB_565, and show default_waterfall while loading or when the URI is empty.
	protected DisplayImageOptions options;

	public SasaOrderItemAdapter(Context _context,List<OrderObject> _list,MyApp _myapp){
		mContext= _context;
		mList=_list;
		myapp =_myapp;
		this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.showImageOnLoading(R.drawable.default_waterfall)		//设置图片正在加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_waterfall)		//设置图片正在加载其路径无效时显示的图片
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)	//设置图片缩放方式
			.bitmapConfig(Bitmap.Config.RGB_565)		//设置图标解码类型
			.resetViewBeforeLoading(false)
			.build();
				
	}
	// Only swaps the list reference, so the list view will not redraw until notifyDataSetChanged
	// is called.
	public void setData(List<OrderObject> _list){
		this.mList = _list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OrderObject getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an id no longer points to the same order once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sasa_myorder_item, parent, false);
			holder.lable1_txt = (TextView) convertView.findViewById(R.id.lable1_txt);
			holder.order_start_txt = (TextView) convertView.findViewById(R.id.order_start_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.buttom_btn = (TextView) convertView.findViewById(R.id.buttom_btn);
			holder.buttom2_btn = (TextView) convertView.findViewById(R.id.buttom2_btn);
			holder.buttom_btn3 = (TextView) convertView.findViewById(R.id.buttom_btn3);
			// Keeps the layout's original button text in its tag, because the shipped branch
			// overwrites that text and a recycled row must get it back in the nopayed branch.
			holder.buttom_btn3.setTag(holder.buttom_btn3.getText());
			holder.top_rlayout = (RelativeLayout) convertView.findViewById(R.id.top_rlayout);
			holder.ll_product_container = (LinearLayout) convertView.findViewById(R.id.ll_product_container);
			holder.bottom_rlayout = (RelativeLayout) convertView.findViewById(R.id.bottom_rlayout);
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The pattern always gives two decimals, for example 12.5 becomes "12.50" and 3 becomes
		// "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		final OrderObject item = getItem(position);
		holder.tv_store_name.setText(item.getStore_name());
		
		// The listener is set again on every bind and captures the final item, so a recycled row
		// opens the store of the order it shows now, not an earlier one.
		holder.tv_store_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SaSaStoreInfoMainActivity.class);
				intent.putExtra("storeid", item.getStore_id()+"");
				mContext.startActivity(intent);
			}
		});
		// Double.valueOf throws NumberFormatException when the total amount is not numeric.
		holder.price_txt.setText("￥"+df.format(Double.valueOf(item.getTotal_amount())));
		List<OrderBuffer> order_objects = item.getOrder_objects();
		//拿到商品个数
		float total = 0;
		// Quantities are strings parsed as floats and summed, then truncated. For example "2" and
		// "1.5" sum to 3.5 and are shown as 3.
		for (int i= 0 ;i< order_objects.size(); i++){
			String quantity = order_objects.get(i).getQuantity();
			 float proNum = Float.parseFloat(quantity);
			 total += proNum;
		}
		int totalSize = (int)total;
		holder.lable1_txt.setText("共" + totalSize + "件商品");
		Util.formatStringDate(item.getCreatetime());
		String order_status = item.getOrder_status();
		/******** 订单状态 begin　*********/
		if ("active".equals( item.getStatus())){
			if ("0".equals(item.getPay_status())){
				if("nopayed".equals(item.getOrder_status())){
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.VISIBLE);
					// Puts back the original button text saved in the tag, undoing any text a
					// previous binding of this recycled view wrote.
					holder.buttom_btn3.setText((CharSequence) holder.buttom_btn3.getTag());
					holder.order_start_txt.setText("待付款");
				}
			}else{
				if ("ship".equals(order_status)){
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.VISIBLE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.GONE);
					holder.order_start_txt.setText("待发货");
				}else if ("shipped".equals(order_status)){
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.VISIBLE);
					// Overwrites the button text, which is why the original text is kept in the
					// view's tag.
					holder.buttom_btn3.setText("确认收货");
					holder.order_start_txt.setText("待收货");
				}else if ("some_shipped".equals(order_status)){
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.GONE);
					holder.order_start_txt.setText("部分发货");
				}else if("refund".equals(order_status) == true){
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.GONE);
					holder.order_start_txt.setText("退款退货中");
				}
			}
							
		}else{
			// Finished orders pick their label from order_status. The refund check below runs on
			// its own, but because it needs order_status "refund_finish", it never overlaps the
			// comment, addition or finish cases.
			if ("finish".equals(item.getStatus())){
				if("comment".equals(order_status)){//该订单已完成，请评论
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.GONE);
					holder.order_start_txt.setText("待评论");
				}
				else if("addition".equals(order_status)){//可追加评论
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.GONE);
					holder.order_start_txt.setText("追加评论");
				}
				else if("finish".equals(order_status)){//交易完成
					holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
					holder.buttom_btn.setVisibility(View.GONE);
					holder.buttom2_btn.setVisibility(View.GONE);
					holder.buttom_btn3.setVisibility(View.GONE);
					holder.order_start_txt.setText("交易完成");
				}
				if("5".equals(item.getPay_status())){
					if("4".equals(item.getRefund_status())){
						if("refund_finish".equals(order_status)){
							holder.price_txt.setTextColor(Color.parseColor("#f181a5"));
							holder.buttom_btn.setVisibility(View.GONE);
							holder.buttom2_btn.setVisibility(View.GONE);
							holder.buttom_btn3.setVisibility(View.GONE);
							holder.order_start_txt.setText("退款完成");
						}
					}
				}
								
			}else{
				// Any status other than "active" or "finish" shows as cancelled, with a grey price
				// and every button hidden.
				holder.price_txt.setTextColor(Color.parseColor("#999999"));
				holder.buttom_btn.setVisibility(View.GONE);
				holder.buttom2_btn.setVisibility(View.GONE);
				holder.buttom_btn3.setVisibility(View.GONE);
				holder.order_start_txt.setText("已取消");
			}
		}

		// Recycled rows still hold the product views of the order they showed before, so they are
		// cleared first or products would pile up.
		holder.ll_product_container.removeAllViews();
		for(int i=0;i<order_objects.size(); i++){
			// Only the first product of each buffer is shown. Buffers with a null or empty item
			// list add no view.
			List<OrderProduct> order_items =order_objects.get(i).getOrder_items();
			if(null != order_items && order_items.size()>0){
				OrderProduct orderProduct = order_items.get(0);
				if (orderProduct != null) {
					View product = View.inflate(mContext, R.layout.sasa_order_goods_item, null); 
					View line_separate_product_white = product.findViewById(R.id.line_separate_product_white);
					ImageView goods_img = (ImageView) product.findViewById(R.id.goods_img);
					TextView product_name_txt = (TextView) product.findViewById(R.id.product_name_txt);
					TextView tv_product_spec = (TextView)product.findViewById(R.id.tv_product_spec);
					TextView price_txt = (TextView) product.findViewById(R.id.price_txt);
					TextView number_txt = (TextView) product.findViewById(R.id.number_txt);
					String imageUri = orderProduct.getProducts().getImage_default_id();
					// The image is requested only for a non-empty id. Each product view is newly
					// inflated, so a skipped image cannot leave a stale picture behind.
					if(!TextUtils.isEmpty(orderProduct.getProducts().getImage_default_id())){
						ImageLoader.getInstance().displayImage(imageUri, goods_img, options);
					}
					
					product_name_txt.setText(orderProduct.getProducts().getName());
					tv_product_spec.setText(orderProduct.getProducts().getSpec_info());
					price_txt.setText("￥"+df.format(Double.valueOf(orderProduct.getPrice())));
					number_txt.setText("x" + orderProduct.getQuantity());
					// The separator depends on the buffer index, not on how many views were added.
					// If the first buffer adds no view, no added view hides its separator.
					if(i==0){
						line_separate_product_white.setVisibility(View.GONE);
					}else{
						line_separate_product_white.setVisibility(View.VISIBLE);
					}
					
					holder.ll_product_container.addView(product);
				}
				
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView lable1_txt;
		TextView order_start_txt;
		TextView price_txt;
		TextView buttom_btn;
		TextView buttom2_btn;
		TextView buttom_btn3;
		RelativeLayout top_rlayout;
		LinearLayout ll_product_container;
		RelativeLayout bottom_rlayout;
		TextView tv_store_name;
	}
	
	
}
