/*
 * Each call inflates a fresh card and turns every CardDetail into a RecommendedBrands: the name
 * from dataname, the id from dataid, and the picture from the first image or "". The list goes to
 * a RecommendedTuijian adapter on a NoScrollGridView. Clicks are mapped back by position to the
 * same configdetail list, so brands and entries share order and count. An exception while building
 * is printed, and the view is returned as far as it got.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.adapter.RecommendedTuijian;
import com.cynonia.mobileapp.util.dataobject.Card;
import com.cynonia.mobileapp.util.dataobject.CardDetail;
import com.cynonia.mobileapp.util.dataobject.RecommendedBrands;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended brands card: the card's name over a grid of brands (each entry's first
 * picture, a path on the picture server, with the brand's name). A tap opens what the entry
 * points at (a store opens its home).
 */
public class ProductBrandCard extends DynameicParentClass {

	private Context mContext;
	private MyApp myapp;

	public ProductBrandCard(Context context, MyApp myApp) {
		this.mContext = context;
		this.myapp = myApp;
	}

	public View getProductBrandCardView(Card item) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.product_brand_card_view, null);
		try {
			TextView title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			NoScrollGridView brand_gridview = (NoScrollGridView) convertView.findViewById(R.id.brand_gridview);
			if (!TextUtils.isEmpty(item.getVisname())) {
				title_txt.setText(item.getVisname());
			} else {
				title_txt.setVisibility(View.GONE);
			}
			// A null list becomes an empty one, so the loop and the click lookup need no null
			// checks.
			final List<CardDetail> configdetail = item.getConfigdetail() == null ? new ArrayList<CardDetail>()
					: item.getConfigdetail();
			List<RecommendedBrands> brands = new ArrayList<RecommendedBrands>();
			for (CardDetail cd : configdetail) {
				RecommendedBrands b = new RecommendedBrands();
				b.setStorename(cd.getDataname());
				b.setStoreid(cd.getDataid());
				// An entry without pictures gets "" as its picture address.
				b.setImgurl(cd.getListimg() != null && cd.getListimg().size() > 0 ? cd.getListimg().get(0).getImgurl() : "");
				brands.add(b);
			}
			// A transparent selector removes the grid's pressed highlight.
			brand_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			brand_gridview.setAdapter(new RecommendedTuijian(brands, mContext, myapp));
			brand_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes configdetail directly, which holds because brands was built
					// from it one for one and in order.
					openNewActivity(mContext, configdetail.get(position), 2);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
