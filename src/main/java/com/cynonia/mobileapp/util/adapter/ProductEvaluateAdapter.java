/*
 * Lists an order's products for a first evaluation; each row has a picture, a name, a star rating,
 * an evaluation field and an anonymous check box. Each row's Holder keeps the product the row
 * currently shows. Three listeners, attached once per inflated row, write the user's input into
 * that product. getView detaches the product while it fills the views, so that filling them writes
 * nothing back. Defaults for the score and the anonymous flag are written into a product the first
 * time its row is bound, and picture, which picks a product's image address, is also used by
 * ProductAdditionEvaluateAdapter.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.OrderInfo;
import com.cynonia.mobileapp.util.dataobject.OrderInfoItems;

import java.util.List;

/**
 * The goods of an order being evaluated: per product a star score (1 to 5, 5 until changed), the
 * evaluation text and an anonymous switch. What is entered is written straight into the
 * product's OrderInfoItems (goods_point, comment, hidden_name "true"/"false"), where the screen
 * reads it when the evaluation is sent.
 */
public class ProductEvaluateAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderInfo> mList;
	private DisplayImageOptions options;

	public ProductEvaluateAdapter(Context context, List<OrderInfo> list) {
		this.mContext = context;
		this.mList = list;
		// Pictures are cached on disk only, with no memory cache, and decoded as RGB_565; the
		// default waterfall picture covers both loading and an empty address.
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
	public OrderInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder vh;
		if (convertView == null) {
			vh = new Holder();
			convertView = View.inflate(mContext, R.layout.item_product_evaluate_layout, null);
			vh.iv_product_img = (ImageView) convertView.findViewById(R.id.iv_product_img);
			vh.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			vh.rb_goods_point = (RatingBar) convertView.findViewById(R.id.rb_goods_point);
			vh.et_comment = (EditText) convertView.findViewById(R.id.et_comment);
			vh.cb_hidden_name = (CheckBox) convertView.findViewById(R.id.cb_hidden_name);
			// The listeners write to whichever product the row shows at the time.
			vh.et_comment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (vh.goods != null) {
						vh.goods.setComment(s.toString());
					}
				}
			});
			vh.rb_goods_point.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// A rating under 1, such as a drag to 0 stars, is pushed back to 1 both on the
					// bar and in the stored score; the setRating call re-enters this listener with
					// 1.0, which then passes through unchanged.
					if (rating < 1.0f) {
						ratingBar.setRating(1.0f);
						rating = 1.0f;
					}
					if (vh.goods != null) {
						// The cast drops any fraction, so a rating of 3.5 would be stored as 3.
						vh.goods.setGoods_point((int) rating);
					}
				}
			});
			vh.cb_hidden_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (vh.goods != null) {
						// The flag is kept as the strings true and false rather than as a boolean.
						vh.goods.setHidden_name(isChecked ? "true" : "false");
					}
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		OrderInfoItems goods = mList.get(position).getItems();
		// A score of 0 means not yet set; it becomes 5, so a row the user never touches submits
		// five stars.
		if (goods.getGoods_point() == 0) {
			goods.setGoods_point(5);
		}
		// Likewise, an unset anonymous flag becomes false.
		if (goods.getHidden_name() == null) {
			goods.setHidden_name("false");
		}
		// setRating, setText and setChecked below can fire the listeners; with goods null they
		// write nothing, so the product this recycled row showed before is not overwritten with
		// the new product's values.
		vh.goods = null;
		ImageLoader.getInstance().displayImage(picture(goods), vh.iv_product_img, options);
		vh.tv_product_name.setText(goods.getName());
		vh.rb_goods_point.setRating(goods.getGoods_point());
		vh.et_comment.setText(goods.getComment() == null ? "" : goods.getComment());
		// Only the exact string true checks the box.
		vh.cb_hidden_name.setChecked("true".equals(goods.getHidden_name()));
		// From here on, the listeners write into this product.
		vh.goods = goods;
		return convertView;
	}

	/** The product's picture address: its default picture, else its thumbnail, else its image. */
	static String picture(OrderInfoItems goods) {
		// An empty string is skipped just like null. The last fallback is returned as it is, and
		// the loader shows its empty-address placeholder for a null or empty result.
		if (goods.getImage_default_id() != null && goods.getImage_default_id().length() > 0) {
			return goods.getImage_default_id();
		}
		if (goods.getThumbnail_pic() != null && goods.getThumbnail_pic().length() > 0) {
			return goods.getThumbnail_pic();
		}
		return goods.getImage();
	}

	class Holder {
		ImageView iv_product_img;
		TextView tv_product_name;
		RatingBar rb_goods_point;
		EditText et_comment;
		CheckBox cb_hidden_name;
		OrderInfoItems goods;
	}
}
