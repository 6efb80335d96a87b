/*
 * Each call inflates a fresh card. Every product is sized to a third of the screen width less
 * 20dp, its name and prices are filled from its CardDetail, and the items are laid side by side in
 * product_layout. Pictures go through Universal Image Loader with memory and disk caching and a
 * placeholder. Any exception stops the loop and is printed, and the view is returned with the
 * items added so far.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The product promotion card: the card's name, then a row (scrolling sideways) of products, each
 * with its picture (address as given), name, price and, when it differs, the former price struck
 * through. A tap opens what the entry points at (a product opens its detail).
 */
public class ProductCard extends DynameicParentClass {

	private Context mContext;
	private MyApp myapp;
	protected DisplayImageOptions options;

	public ProductCard(Context context, MyApp myApp) {
		this.mContext = context;
		this.myapp = myApp;
		// The small default picture shows while loading and when the address is null or empty.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_item_bg_small)
				.showImageForEmptyUri(R.drawable.default_item_bg_small)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public View getProductCardView(Card item) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.product_card_view, null);
		try {
			TextView title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			LinearLayout product_layout = (LinearLayout) convertView.findViewById(R.id.product_layout);
			if (!TextUtils.isEmpty(item.getVisname())) {
				title_txt.setText(item.getVisname());
			} else {
				title_txt.setVisibility(View.GONE);
			}
			// If dip2px gives 60px for 20dp on a 1080px screen, each item is (1080 - 60) / 3 =
			// 340px wide; integer division drops any remainder.
			int itemWidth = (myapp.getScreenWidth() - dip2px(mContext, 20)) / 3;
			// "0.00" always prints two decimals: 12.5 shows as 12.50 and 3 as 3.00.
			DecimalFormat df = new DecimalFormat("0.00");
			List<CardDetail> configdetail = item.getConfigdetail();
			if (configdetail != null) {
				for (int i = 0; i < configdetail.size(); i++) {
					final CardDetail cd = configdetail.get(i);
					View view = LayoutInflater.from(mContext).inflate(R.layout.product_card_item, null);
					ImageView pro_img = (ImageView) view.findViewById(R.id.pro_img);
					TextView pro_name_txt = (TextView) view.findViewById(R.id.pro_name_txt);
					TextView price_txt = (TextView) view.findViewById(R.id.price_txt);
					TextView old_price_txt = (TextView) view.findViewById(R.id.old_price_txt);
					// The picture is made square, as wide as the item.
					pro_img.getLayoutParams().width = itemWidth;
					pro_img.getLayoutParams().height = itemWidth;
					if (cd.getListimg() != null && cd.getListimg().size() > 0) {
						ImageLoader.getInstance().displayImage(cd.getListimg().get(0).getImgurl(), pro_img, options);
					}
					pro_name_txt.setText(cd.getDataname());
					// Double.valueOf throws on a null or non-numeric price; the catch below then
					// ends the loop, so later products are not added.
					double price = Double.valueOf(cd.getPrice());
					double oldprice = Double.valueOf(cd.getOldprice());
					price_txt.setText("￥" + df.format(price));
					// With price 59 and oldprice 79 the card shows ￥59.00 and a struck-through
					// ￥79.00; an oldprice equal to or below the price hides that view.
					if (oldprice > price) {
						old_price_txt.setText("￥" + df.format(oldprice));
						// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's other flags.
						old_price_txt.getPaint().setFlags(old_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						old_price_txt.setVisibility(View.VISIBLE);
					} else {
						old_price_txt.setVisibility(View.GONE);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Every item but the first gets a 5dp left margin, so items are spaced without
					// indenting the row.
					lp.setMargins(i == 0 ? 0 : dip2px(mContext, 5), 0, 0, 0);
					product_layout.addView(view, lp);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openNewActivity(mContext, cd, 2);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
