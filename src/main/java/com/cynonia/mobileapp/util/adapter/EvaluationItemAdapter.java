/*
 * Binds SasaComment rows and switches each row between the evaluate button and the evaluated label
 * with its rating bar, according to isEvaluation. Both the button and the picture send their taps
 * through post. post wraps the tag, the row position and the comment in an EvaluationEvent on the
 * default EventBus for the hosting screen to handle.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of "my evaluations": one ordered product each, with its order number and time. A product
 * still to evaluate (isEvaluation "false") shows an evaluate button, which posts an
 * EvaluationEvent "openEvaluationAddView"; an evaluated one shows its score. Tapping the picture
 * posts "openProductDetail".
 */
public class EvaluationItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<SasaComment> mList;
	private MyApp myapp;
	private DisplayImageOptions options;

	public EvaluationItemAdapter(Context context, List<SasaComment> list, MyApp myapp) {
		this.mContext = context;
		this.mList = list;
		this.myapp = myapp;
		// Pictures are cached on disk only and decoded at exact size in RGB_565, with the default
		// drawable while loading or for an empty address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_waterfall)
				.showImageForEmptyUri(R.drawable.default_waterfall)
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SasaComment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder vh;
		if (convertView == null) {
			vh = new Holder();
			// Inflated with a null parent, so the layout_ attributes on the layout's root are not
			// applied.
			convertView = View.inflate(mContext, R.layout.evaluation_list_item, null);
			vh.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			vh.product_name_txt = (TextView) convertView.findViewById(R.id.product_name_txt);
			vh.product_price_txt = (TextView) convertView.findViewById(R.id.product_price_txt);
			vh.order_no_txt = (TextView) convertView.findViewById(R.id.order_no_txt);
			vh.order_time_txt = (TextView) convertView.findViewById(R.id.order_time_txt);
			vh.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			vh.evaluation_btn = (TextView) convertView.findViewById(R.id.evaluation_btn);
			vh.evaluated_txt = (TextView) convertView.findViewById(R.id.evaluated_txt);
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		final SasaComment item = mList.get(position);
		// pimg is appended to the picture address as given, with no check for an absolute address.
		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + item.getPimg(), vh.product_img, options);
		vh.product_name_txt.setText(item.getName());
		try {
			// The price is shown with two decimals, so "8" becomes "￥8.00". A null or unparsable
			// price leaves the text empty.
			vh.product_price_txt.setText("￥" + new DecimalFormat("#0.00").format(Double.valueOf(item.getPrice())));
		} catch (Exception ex) {
			vh.product_price_txt.setText("");
		}
		vh.order_no_txt.setText(item.getOrderno());
		try {
			// If Util.formatDate throws NumberFormatException, the raw createtime string is shown
			// instead.
			vh.order_time_txt.setText(Util.formatDate(item.getCreatetime()));
		} catch (NumberFormatException ex) {
			vh.order_time_txt.setText(item.getCreatetime());
		}
		// Only the exact string "true" counts as evaluated; "false", null or anything else shows
		// the evaluate button.
		if ("true".equals(item.getIsEvaluation())) {
			vh.evaluation_btn.setVisibility(View.GONE);
			vh.evaluated_txt.setVisibility(View.VISIBLE);
			vh.ratingbar.setVisibility(View.VISIBLE);
			try {
				// A score such as "4.5" sets the bar to 4.5. A null or non-numeric score resets it
				// to 0, so a recycled row does not keep the old rating.
				vh.ratingbar.setRating(Float.valueOf(item.getScore()));
			} catch (Exception ex) {
				vh.ratingbar.setRating(0);
			}
		} else {
			vh.evaluation_btn.setVisibility(View.VISIBLE);
			vh.evaluated_txt.setVisibility(View.GONE);
			vh.ratingbar.setVisibility(View.GONE);
		}
		// Both listeners are set on every bind, so a recycled row posts the comment it now shows.
		// The button's listener is set even when the button is hidden.
		vh.evaluation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post("openEvaluationAddView", position, item);
			}
		});
		vh.product_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post("openProductDetail", position, item);
			}
		});
		return convertView;
	}

	/**
	 * Shared by both taps; only the tag differs between the two events.
	 */
	private static void post(String tag, int index, SasaComment item) {
		Event.EvaluationEvent event = new Event.EvaluationEvent();
		event.setTag(tag);
		event.setIndex(index);
		event.setItem(item);
		EventBus.getDefault().post(event);
	}

	class Holder {
		ImageView product_img;
		TextView product_name_txt;
		TextView product_price_txt;
		TextView order_no_txt;
		TextView order_time_txt;
		RatingBar ratingbar;
		TextView evaluation_btn;
		TextView evaluated_txt;
	}
}
