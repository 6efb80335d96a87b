/*
 * Binds TimeLimitSaleObj rows and uses each row's stock field to pick which of two controls is
 * shown and which event its tap posts on the default EventBus. Prices pass through money, which
 * trims trailing zeros and turns anything unparsable into "0". Both tap handlers copy the goods,
 * store and seckill ids from the row's item, and the arrival-notice event also carries the product
 * id.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.TimeLimitSaleObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the time-limited sale: picture, name, sale and former price, discount, and either a
 * cart button (posts a ShoppingCartEvent tagged "listItemAddCart") or, when sold out, an
 * arrival-notice button (tagged "openArrivalNoticeWind"). The sale screen takes both events.
 */
public class LimitSaleItemAdapter extends BaseAdapter {

	private List<TimeLimitSaleObj> mList;
	private LayoutInflater mLayoutInflater;
	private MyApp myapp;
	private DisplayImageOptions options;

	public LimitSaleItemAdapter(List<TimeLimitSaleObj> list, Context context, MyApp _myapp) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.myapp = _myapp;
		// Pictures are cached both in memory and on disk and decoded at exact size in RGB_565,
		// with the small default background while loading or for an empty address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item_bg_small)
				.showImageForEmptyUri(R.drawable.default_item_bg_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TimeLimitSaleObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.dynamic_layout_time_sale_item, parent, false);
			holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
			holder.pro_name_txt = (TextView) convertView.findViewById(R.id.pro_name_txt);
			holder.pro_info_txt = (TextView) convertView.findViewById(R.id.pro_info_txt);
			holder.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.old_price_txt = (TextView) convertView.findViewById(R.id.old_price_txt);
			holder.shoping_card_img = (ImageView) convertView.findViewById(R.id.shoping_card_img);
			holder.maiguan_rlayout = (RelativeLayout) convertView.findViewById(R.id.maiguan_rlayout);
			// The strike-through flag is added once, when the row is created, and stays on the
			// view through every recycled use.
			holder.old_price_txt.getPaint().setFlags(holder.old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final TimeLimitSaleObj item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getImage(), holder.icon_img, options);
		holder.pro_name_txt.setText(item.getName());
		holder.pro_info_txt.setText(item.getProducttitle());
		// Both prices go through money, so an oldprice of "299.90" shows "￥299.9" and a null price
		// shows "￥0".
		holder.price_txt.setText("￥" + money(item.getPrice()));
		holder.old_price_txt.setText("￥" + money(item.getOldprice()));
		// A non-empty discount is shown with the character 折 appended, so "8" becomes "8折". A null
		// or empty discount hides the label.
		if (item.getDiscount() != null && item.getDiscount().length() > 0) {
			holder.discount_txt.setVisibility(View.VISIBLE);
			holder.discount_txt.setText(item.getDiscount() + "折");
		} else {
			holder.discount_txt.setVisibility(View.GONE);
		}
		// Only the exact string "0" counts as sold out; any other stock, null included, shows the
		// cart button.
		if ("0".equals(item.getStock())) {
			holder.maiguan_rlayout.setVisibility(View.VISIBLE);
			holder.shoping_card_img.setVisibility(View.GONE);
			// The listener is set on every bind, so it carries the item of the row now shown.
			holder.maiguan_rlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
					event.setTag("openArrivalNoticeWind");
					event.setGoodsid(item.getGoodsid());
					event.setProductid(item.getProductid());
					event.setEcstoreid(item.getEcstoreid());
					event.setSeckill_id(item.getSeckill_id());
					EventBus.getDefault().post(event);
				}
			});
		} else {
			holder.maiguan_rlayout.setVisibility(View.GONE);
			holder.shoping_card_img.setVisibility(View.VISIBLE);
			// Set again on each bind for the same reason, so a recycled row adds the goods it now
			// shows.
			holder.shoping_card_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Event.ShoppingCartEvent event = new Event.ShoppingCartEvent();
					event.setTag("listItemAddCart");
					event.setGoodsid(item.getGoodsid());
					event.setEcstoreid(item.getEcstoreid());
					event.setSeckill_id(item.getSeckill_id());
					EventBus.getDefault().post(event);
				}
			});
		}
		return convertView;
	}

	/** "199.00" shows as "199", "12.50" as "12.5"; a missing price as "0". */
	private static String money(String price) {
		try {
			// At most one decimal is kept, so "19.99" rounds to "20". A null price throws
			// NullPointerException and a non-numeric one throws NumberFormatException; both are
			// caught below.
			return new DecimalFormat("0.#").format(Double.valueOf(price));
		} catch (Exception e) {
			return "0";
		}
	}

	private static class Holder {
		ImageView icon_img, shoping_card_img;
		TextView pro_name_txt, pro_info_txt, discount_txt, price_txt, old_price_txt;
		RelativeLayout maiguan_rlayout;
	}
}
