/*
 * Binds after-sales consultation records to rows that show the item's creation date, query start,
 * order number and query type above a horizontal strip of product thumbnails. getView rebuilds the
 * strip from the item's product list on every bind. It also wires the top, content and bottom
 * areas of the row to post the same open-detail event, carrying the bound item, on the default
 * EventBus. setData swaps the list the adapter reads.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.STGVImageView;
import com.cynonia.mobileapp.util.dataobject.Consultation;
import com.cynonia.mobileapp.util.dataobject.ConsultationProduct;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SalesConsultationAdapter extends BaseAdapter {
	private Context mContext;
	private List<Consultation> mList;
	private MyApp myapp;
	private LayoutInflater inflater;
	protected DisplayImageOptions options;
	private String type;

	public SalesConsultationAdapter(Context _context,
			List<Consultation> _list, MyApp _myapp) {
		mContext = _context;
		this.mList = _list;
		this.myapp = _myapp;
		// This inflater builds the per-product thumbnail views; the row itself is inflated through
		// LayoutInflater.from.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unlike the other adapters' options, no placeholder drawables are configured; images are
		// cached on disk only, in RGB_565.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();
	}

	public void setData(List<Consultation> _list) {
		this.mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Consultation getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sales_consultation_item, parent, false);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.container);
			holder.creat_time_txt = (TextView) convertView
					.findViewById(R.id.creat_time_txt);
			holder.query_start_txt = (TextView) convertView
					.findViewById(R.id.query_start_txt);
			holder.order_no_txt = (TextView) convertView
					.findViewById(R.id.order_no_txt);
			holder.query_type_txt = (TextView) convertView
					.findViewById(R.id.query_type_txt);
			holder.clear_btn = (TextView) convertView
					.findViewById(R.id.clear_btn);
			holder.top_rlayout = (RelativeLayout) convertView
					.findViewById(R.id.top_rlayout);
			holder.content_layout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			holder.bottom_rlayout = (RelativeLayout) convertView
					.findViewById(R.id.bottom_rlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Consultation item = getItem(position);
		holder.creat_time_txt.setText(item.getCreatDate());
		holder.query_start_txt.setText(item.getQueryStart());
		holder.order_no_txt.setText(item.getOrderNo());
		holder.query_type_txt.setText(item.getQueryType());
		// The strip is emptied first because a recycled row still holds the previous item's
		// product views; without this the thumbnails would pile up.
		holder.container.removeAllViews();
		// The product list must not be null; an empty list leaves the strip empty.
		List<ConsultationProduct> plist = item.getProductList();
		for (int i = 0; i < plist.size(); i++) {
			// Each product gets its own newly inflated view, so a row with n products inflates n
			// views on every bind.
			View view = inflater.inflate(R.layout.rolling_prict_item, null);
			final ConsultationProduct pro = plist.get(i);
			String url = myapp.getImageAddress() + pro.getImg();
			STGVImageView img = (STGVImageView) view.findViewById(R.id.news_pic);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Width and height are fixed at 120 pixels, overriding MATCH_PARENT, and each
			// thumbnail after the first gets a 20-pixel left margin. For example, three products
			// take 3 * 120 + 2 * 20 = 400 pixels.
			lp.width = 120;
			lp.height = 120;
			if(i!=0){
				lp.setMargins(20, 0, 0, 0);
			}
			img.setLayoutParams(lp);
			holder.container.addView(view);
			url = url
					+ "?imageMogr2/thumbnail/120x120";
			ImageLoader.getInstance().displayImage(url, img, options);
		}
		// Requests a redraw of the strip after its children are replaced; postInvalidate may also
		// be called off the UI thread.
		holder.container.postInvalidate();
		// The three listeners are reassigned on every bind, so a recycled row posts the item it
		// now shows, captured by the final local. Subscribers tell this event apart by its
		// openSalesConsultationDetail tag.
		holder.top_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.AfterSalesConsultation event = new Event.AfterSalesConsultation();
				event.setTag("openSalesConsultationDetail");
				event.setItem(item);
				EventBus.getDefault().post(event);
			}
		});
		holder.content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.AfterSalesConsultation event = new Event.AfterSalesConsultation();
				event.setTag("openSalesConsultationDetail");
				event.setItem(item);
				EventBus.getDefault().post(event);
			}
		});
		holder.bottom_rlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.AfterSalesConsultation event = new Event.AfterSalesConsultation();
				event.setTag("openSalesConsultationDetail");
				event.setItem(item);
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		LinearLayout container, content_layout;
		TextView creat_time_txt, query_start_txt, order_no_txt,
				query_type_txt, clear_btn;
		RelativeLayout bottom_rlayout, top_rlayout;
	}
}
