/*
 * Each call inflates a fresh card and adds one item view per CardDetail into content_layout,
 * loading each entry's first picture through Universal Image Loader with disk caching only. The
 * item ImageViews go into imgviewlist, which each build clears first, so clearImgMemory can free
 * only the latest card's bitmaps. Any exception while building is printed, and the card is
 * returned with whatever was added before it.
 */
package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The "daily must-see" card: the card's name, then one picture (its address as given) with its
 * name for each entry, one under the other. A tap opens what the entry points at.
 */
public class DailyMustSeeCard extends DynameicParentClass {

	private Context mContext;
	private MyApp myapp;
	/**
	 * ImageViews of the card built last, for clearImgMemory.
	 */
	private final List<ImageView> imgviewlist = new ArrayList<ImageView>();
	protected DisplayImageOptions options;

	public DailyMustSeeCard(Context context, MyApp myApp) {
		this.mContext = context;
		this.myapp = myApp;
		// With memory caching off, bitmaps recycled by clearImgMemory are not served again from
		// the loader's memory cache; the disk cache still spares a new download. RGB_565 takes 2
		// bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
	}

	public View getDailyMustSeeCardView(Card item) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_must_see_card_view, null);
		try {
			TextView title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			LinearLayout content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			// An empty card name hides the title row.
			if (!TextUtils.isEmpty(item.getVisname())) {
				title_txt.setText(item.getVisname());
			} else {
				title_txt.setVisibility(View.GONE);
			}
			// Starting over makes the list hold only this card's views.
			imgviewlist.clear();
			List<CardDetail> configdetail = item.getConfigdetail();
			if (configdetail != null) {
				for (int i = 0; i < configdetail.size(); i++) {
					final CardDetail cd = configdetail.get(i);
					View view = LayoutInflater.from(mContext).inflate(R.layout.daily_must_see_item, null);
					ImageView item_bg_img = (ImageView) view.findViewById(R.id.item_bg_img);
					TextView item_title_txt = (TextView) view.findViewById(R.id.item_title_txt);
					imgviewlist.add(item_bg_img);
					// Only the first picture is shown; with no picture or an empty address the
					// ImageView keeps the layout's image.
					if (cd.getListimg() != null && cd.getListimg().size() > 0
							&& !TextUtils.isEmpty(cd.getListimg().get(0).getImgurl())) {
						ImageLoader.getInstance().displayImage(cd.getListimg().get(0).getImgurl(), item_bg_img, options);
					}
					// The title is made visible only when the entry has a name; otherwise it keeps
					// the layout's own visibility.
					if (!TextUtils.isEmpty(cd.getDataname())) {
						item_title_txt.setVisibility(View.VISIBLE);
						item_title_txt.setText(cd.getDataname());
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Every entry but the first gets a 10dp top margin, so entries are spaced
					// without a gap above the first.
					if (i > 0) {
						lp.setMargins(0, dip2px(mContext, 10), 0, 0);
					}
					content_layout.addView(view, lp);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// cd is final per loop pass, so each listener opens its own entry.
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

	/** Frees the bitmaps of the card built last. */
	public void clearImgMemory() {
		// Recycles each bitmap not yet recycled, then clears the view and the drawable's callback
		// so neither holds it any more.
		for (ImageView imageView : imgviewlist) {
			Drawable d = imageView.getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			imageView.setImageBitmap(null);
			if (d != null) {
				d.setCallback(null);
			}
		}
		// Emptied so a second call finds nothing to free.
		imgviewlist.clear();
	}
}
