package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.ChatingItem;
import com.cynonia.mobileapp.util.image.RoundedCornersImage;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * Lists chat conversations with avatar, sender, time, last message and an unread-count badge.
 */
public class ChatingItemAdapter extends BaseAdapter {

	private Context mContext;
	private MyApp myapp;
	private List<ChatingItem> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ChatingItemAdapter(Context _context, List<ChatingItem> _list, MyApp _myapp) {
		mContext = _context;
		mList = _list;
		myapp = _myapp;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.im_group_default_user_avatar)
				.showImageOnFail(R.drawable.im_group_default_user_avatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false) 
				.build();
	}
	
	/**
	 * Only swaps the list, so the caller must call notifyDataSetChanged for the view to redraw.
	 * The list must not be null, because getCount reads its size directly.
	 */
	public void setData(List<ChatingItem> _list){
		this.mList = _list;
	}

	public int getCount() {
		return mList.size();
	}

	public ChatingItem getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chating_list_item, parent,
					false);
			holder.user_photo = (RoundedCornersImage) convertView.findViewById(R.id.user_photo);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.content_txt = (TextView) convertView.findViewById(R.id.content_txt);
			holder.size_number = (TextView) convertView.findViewById(R.id.size_number);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ChatingItem item = getItem(position);
		// A null avatar path skips loading. An empty path or a failed load shows the default group
		// avatar set in options.
		if (item.getHeadimg() != null) {
			String url = myapp.getImageAddress() + item.getHeadimg();
			imageLoader.displayImage(url, holder.user_photo, options);
		}
		holder.user_name.setText(item.getFromname());
		holder.time_txt.setText(item.getSendtime());
		holder.content_txt.setText(item.getContent());
		
		// Both branches set visibility because rows are recycled. A count of 0 or less hides the
		// badge; a count of 3 shows "3".
		if(item.getNewSize() > 0){
			holder.size_number.setVisibility(View.VISIBLE);
			holder.size_number.setText(""+item.getNewSize());
		}else{
			holder.size_number.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		RoundedCornersImage user_photo;
		TextView user_name;
		TextView time_txt;
		TextView content_txt;
		TextView size_number;
	}

}
