/*
 * Binds CartDetailed items into rows with a selection check icon, product image, name with spec,
 * price and a quantity stepper. getView reuses rows through a Holder in the row tag and rebinds
 * every control and click listener on each call, so the listeners act on the item now shown.
 * Tapping the icon flips the item's select flag; the minus and plus buttons change only the number
 * field, between 1 and the item's num, without writing back to the item.
 */
package com.cynonia.mobileapp.util.adapter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.List;

public class ApplicationAdapter extends BaseAdapter {

	private List<CartDetailed> mItems = new ArrayList<CartDetailed>();
	private Application mAppContext;
	private int layout;
	private MyApp myapp;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ApplicationAdapter(Application appContext,
			List<CartDetailed> items, MyApp myapp, int layout) {
		mAppContext = appContext;
		mItems = items;
		this.myapp = myapp;
		this.layout = layout;
		// The loader is the process-wide singleton, so its caches are shared with its other users.
		this.imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型//
				.delayBeforeLoading(500)// int
										// delayInMillis为你设置的下载前的延迟时间
				.resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; row data is reached only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the convertView check; a position outside the list throws here.
		final CartDetailed item = mItems.get(position);
		Holder viewHolder;
		if (null == convertView) {
			viewHolder = new Holder();
			convertView = View.inflate(mAppContext, layout, null);
			/* 获取控件 */
			viewHolder.select_icon_img = (ImageView) convertView
					.findViewById(R.id.select_icon_img);
			viewHolder.goods_img = (ImageView) convertView
					.findViewById(R.id.goods_img);
			viewHolder.price_txt = (TextView) convertView
					.findViewById(R.id.price_txt);
			viewHolder.goods_name_txt = (TextView) convertView
					.findViewById(R.id.goods_name_txt);
			viewHolder.add_del_layout = (LinearLayout) convertView
					.findViewById(R.id.add_del_layout);
			viewHolder.del_btn = (ImageButton) convertView
					.findViewById(R.id.del_btn);
			viewHolder.and_btn = (ImageButton) convertView
					.findViewById(R.id.and_btn);
			viewHolder.number_txt = (EditText) convertView
					.findViewById(R.id.number_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}
		// Final copy so the anonymous click listeners can capture the holder.
		final Holder holder = viewHolder;
		// 图片显示
		if (item.isSelect()) {
			holder.select_icon_img
					.setImageResource(R.drawable.sasa_check_select_icon);
		} else {
			holder.select_icon_img.setImageResource(R.drawable.sasa_check_icon);
		}
		// 选中标记
		holder.select_icon_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the flag stored on the item itself, so the choice survives the row being
				// recycled and rebound by getView.
				if (item.isSelect()) {
					item.setSelect(false);
					holder.select_icon_img
							.setImageResource(R.drawable.sasa_check_icon);

				} else {
					item.setSelect(true);
					holder.select_icon_img
							.setImageResource(R.drawable.sasa_check_select_icon);
				}
			}
		});
		// 图片展示
		String imgurl = myapp.getImageAddress() + item.getImgurl();
		imageLoader.displayImage(imgurl, holder.goods_img, options);
		// 内容显示
		holder.goods_name_txt.setText(item.getPname() + "(" + item.getSpec()
				+ ")");
		holder.price_txt.setText("￥" + item.getPrice());
		// num must parse as an integer or this throws NumberFormatException. Only a num above 1
		// shows the stepper, seeded with num; with 1 or less the field keeps whatever text it had.
		if (Integer.valueOf(item.getNum()) > 1) {
			holder.add_del_layout.setVisibility(View.VISIBLE);
			holder.number_txt.setText(item.getNum());
		} else {
			holder.add_del_layout.setVisibility(View.GONE);
		}

		// 减号
		holder.del_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int number;
				// Non-numeric text in the field leaves it unchanged.
				try {
					number = Integer.valueOf(holder.number_txt.getText()
							.toString());
				} catch (NumberFormatException e) {
					return;
				}
				// Floors at 1: "3" becomes "2", but "1" stays "1".
				if (number > 1) {
					number--;
				}
				holder.number_txt.setText(number + "");
			}
		});
		// 加号
		holder.and_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item's num is the ceiling, e.g. with num "3" the field goes from 2 to 3 and
				// then stays at 3.
				int maxnumber = Integer.valueOf(item.getNum());
				int number;
				try {
					number = Integer.valueOf(holder.number_txt.getText()
							.toString());
				} catch (NumberFormatException e) {
					return;
				}
				if (number < maxnumber) {
					number++;
				}
				holder.number_txt.setText(number + "");
			}
		});

		return convertView;
	}

	class Holder {
		ImageView select_icon_img;
		ImageView goods_img;
		TextView price_txt;
		TextView goods_name_txt;
		LinearLayout add_del_layout;
		ImageButton del_btn;
		ImageButton and_btn;
		EditText number_txt;
	}

}
