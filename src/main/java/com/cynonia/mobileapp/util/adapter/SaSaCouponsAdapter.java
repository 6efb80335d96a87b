/*
 * Binds coupon items to rows whose left side shows one of three forms (a price, a discount figure
 * or a goods image) and whose labels depend on the coupon type. getView reuses the holder from a
 * recycled row. It picks the form by checking price first, then fold, and otherwise loads the
 * image, and it rewrites every label on each bind. setData swaps the list that getCount, getItem
 * and getView read.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.cynonia.mobileapp.util.dataobject.CouponsItem;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

public class SaSaCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<CouponsItem> mList;
	private MyApp myapp;
	protected DisplayImageOptions options;
	private int resource;

	public SaSaCouponsAdapter(Context _context, List<CouponsItem> _list,MyApp _myapp,int _resource) {
		mContext = _context;
		this.mList = _list;
		this.myapp = _myapp;
		this.resource = _resource;
		// The loading and empty-URI placeholders use the same drawable, and images are cached on
		// disk only.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_waterfall)
		.showImageForEmptyUri(R.drawable.default_waterfall)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(false)
		.build();
	}

	/**
	 * Replaces only the list reference; the adapter reads the new list on its next getCount or
	 * getView call.
	 */
	public void setData(List<CouponsItem> _list) {
		this.mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CouponsItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated against parent without attaching it, and its child views are
		// looked up once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(resource,
					parent, false);
			holder.price_txt = (TextView) convertView
					.findViewById(R.id.price_txt);
			holder.desc_txt = (TextView) convertView
					.findViewById(R.id.desc_txt);
			holder.pice_rl = (LinearLayout) convertView.findViewById(R.id.pice_rl);
			holder.zhe_rl = (RelativeLayout) convertView
					.findViewById(R.id.zhe_rl);
			holder.zhe_txt = (TextView) convertView.findViewById(R.id.zhe_txt);
			holder.no_txt = (TextView) convertView.findViewById(R.id.no_txt);
			holder.lable_txt = (TextView) convertView.findViewById(R.id.lable_txt);
			holder.lable2_txt = (TextView) convertView.findViewById(R.id.lable2_txt);
			holder.lable3_txt = (TextView) convertView.findViewById(R.id.lable3_txt);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.use_msg_layout = (LinearLayout) convertView.findViewById(R.id.use_msg_layout);
			holder.use_msg_txt=(TextView) convertView.findViewById(R.id.use_msg_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponsItem item = getItem(position);
		// An empty string counts the same as null, so a price of "" falls through to the fold
		// check. Each branch sets all three visibilities because a recycled row may have shown
		// another form.
		if(item.getPrice()!=null&&!item.getPrice().equals("")){
			holder.pice_rl.setVisibility(View.VISIBLE);
			holder.zhe_rl.setVisibility(View.GONE);
			holder.goods_img.setVisibility(View.GONE);
			holder.price_txt.setText(item.getPrice());
		}else if(item.getFold()!=null&&!item.getFold().equals("")){
			holder.pice_rl.setVisibility(View.GONE);
			holder.zhe_rl.setVisibility(View.VISIBLE);
			holder.goods_img.setVisibility(View.GONE);
			holder.zhe_txt.setText(item.getFold()+"折");
		}else{
			holder.pice_rl.setVisibility(View.GONE);
			holder.zhe_rl.setVisibility(View.GONE);
			holder.goods_img.setVisibility(View.VISIBLE);
			// The image is requested only in this branch, so rows showing a price or discount
			// never start a load.
			String url = myapp.getImageAddress2() + item.getImgurl()+"?imageMogr2/thumbnail/!75p";
			ImageLoader.getInstance().displayImage(url, holder.goods_img, options);
		}
		// getType must not be null here and below, since equals is called on it directly; only
		// type "1" shows the usage message.
		if (!item.getType().equals("1")) {
			holder.use_msg_txt.setVisibility(View.GONE);
		} else {
			holder.use_msg_txt.setVisibility(View.VISIBLE);
		}
		holder.desc_txt.setText(item.getDesc());
		holder.no_txt.setText(item.getCouponsNo());
		// Clearing the labels first keeps a recycled row from showing the previous item's text
		// when no branch below sets them.
		holder.lable_txt.setText("");
		holder.lable2_txt.setText("");
		holder.lable3_txt.setText("");
		// For type "1" the three labels form prefix, number and suffix. Remaining days take
		// precedence over days until start. With neither set, the labels stay empty.
		if(item.getType().equals("1")){
			if(item.getSurplus()!=null&&!item.getSurplus().equals("")){
				holder.lable_txt.setText("还剩");
                holder.lable2_txt.setText(item.getSurplus());
                holder.lable3_txt.setText("天");
			}else if(item.getStart()!=null&&!item.getStart().equals("")){
				holder.lable_txt.setText("尚余");
                holder.lable2_txt.setText(item.getStart());
                holder.lable3_txt.setText("天开始");
			}
		}
		// Type "2" shows the use time in the first label only, and only when it is non-empty.
		if(item.getType().equals("2")&&item.getUseTime()!=null&&!item.getUseTime().equals("")){
			holder.lable_txt.setText("使用时间 "+item.getUseTime());
			holder.lable2_txt.setText("");
			holder.lable3_txt.setText("");
		}
		// Type "3" always shows the end time after the prefix; a null end time is appended as the
		// text "null".
		if(item.getType().equals("3")){
			holder.lable_txt.setText("有效期至"+item.getEndTime());
			holder.lable2_txt.setText("");
			holder.lable3_txt.setText("");
		}
		return convertView;
	}

	public class ViewHolder {
		TextView  price_txt, desc_txt, zhe_txt, no_txt, lable_txt,lable2_txt,lable3_txt,use_msg_txt;
		RelativeLayout zhe_rl;
		LinearLayout pice_rl,use_msg_layout;
		ImageView goods_img;
	}
}
