/*
 * Binds an order's CartDetailed goods to rows. A tap on a row's button turns the goods into a
 * SasaComment and posts it on the default EventBus along with the row's position. Picture paths go
 * through pictureUrl, which prefixes relative paths with the app's picture address. The order
 * number is read from the hosting Activity's intent at tap time, so it is filled only when the
 * adapter's context is that Activity.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CartDetailed;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The goods of one order on the write-an-evaluation screen. Each row has an evaluate button that
 * posts an EvaluationEvent "openEvaluationAddView" carrying the product as a SasaComment: name,
 * picture, price, ids, and the order's number, which the hosting screen holds as its "item"
 * extra.
 */
public class EvaluationEditAdapter extends BaseAdapter {

	private Context mContext;
	private List<CartDetailed> mList;
	private MyApp myapp;
	private DisplayImageOptions options;

	public EvaluationEditAdapter(Context context, List<CartDetailed> list, MyApp myapp) {
		this.mContext = context;
		this.mList = list;
		this.myapp = myapp;
		// Pictures are cached on disk only and decoded at the view's exact size in RGB_565. The
		// default drawable shows while loading or when the address is empty.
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
	public CartDetailed getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.evaluation_edit_item, null);
			vh.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			vh.product_name_txt = (TextView) convertView.findViewById(R.id.product_name_txt);
			vh.tv_product_spec = (TextView) convertView.findViewById(R.id.tv_product_spec);
			vh.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			vh.number_txt = (TextView) convertView.findViewById(R.id.number_txt);
			vh.evaluation_btn = (TextView) convertView.findViewById(R.id.evaluation_btn);
			convertView.setTag(vh);
		} else {
			vh = (Holder) convertView.getTag();
		}
		final CartDetailed item = mList.get(position);
		ImageLoader.getInstance().displayImage(pictureUrl(item.getImgurl()), vh.goods_img, options);
		vh.product_name_txt.setText(item.getPname());
		vh.tv_product_spec.setText(item.getSpec());
		try {
			// The price is parsed and shown with two decimals, so "12.5" becomes "￥12.50". A null
			// or unparsable price throws, and the text is left empty.
			vh.price_txt.setText("￥" + new DecimalFormat("#0.00").format(Double.valueOf(item.getPrice())));
		} catch (Exception ex) {
			vh.price_txt.setText("");
		}
		vh.number_txt.setText("x" + item.getNum());
		// The listener is replaced on each bind, so position and item are those of the row now
		// shown.
		vh.evaluation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Event.EvaluationEvent event = new Event.EvaluationEvent();
				event.setTag("openEvaluationAddView");
				event.setIndex(position);
				event.setItem(toComment(item));
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}

	/** The product to evaluate, with the number of the order the hosting screen shows. */
	private SasaComment toComment(CartDetailed item) {
		SasaComment comment = new SasaComment();
		comment.setName(item.getPname());
		comment.setPimg(item.getImgurl());
		comment.setPrice(item.getPrice());
		// goodsid takes the cart line's pid, while both productid and pid take its product id.
		comment.setGoodsid(item.getPid());
		comment.setProductid(item.getProductId());
		comment.setPid(item.getProductId());
		// The comment starts as not yet evaluated, stored as the string "false".
		comment.setIsEvaluation("false");
		// Without an Activity context, or without a SasaOrderObj under "item", the order number
		// stays unset.
		if (mContext instanceof Activity) {
			Serializable order = ((Activity) mContext).getIntent().getSerializableExtra("item");
			if (order instanceof SasaOrderObj) {
				comment.setOrderno(((SasaOrderObj) order).getOrderNo());
			}
		}
		return comment;
	}

	/** A path under the picture address, or a whole address as it is. */
	private String pictureUrl(String img) {
		// Null, empty and absolute addresses (anything starting with http, https included) come
		// back unchanged. A relative path such as "a/b.jpg" becomes the picture address followed
		// by "a/b.jpg".
		if (img == null || img.length() == 0 || img.startsWith("http")) {
			return img;
		}
		return myapp.getImageAddress() + img;
	}

	class Holder {
		ImageView goods_img;
		TextView product_name_txt;
		TextView tv_product_spec;
		TextView price_txt;
		TextView number_txt;
		TextView evaluation_btn;
	}
}
