/*
 * Binds StoreObject rows to recycled item views through a ViewHolder kept in each view's tag.
 * Where a field is empty it falls back to an alternative field. Each delete tap is routed back to
 * the listener given at construction. The adapter keeps the caller's list itself, so changes to
 * that list show only after notifyDataSetChanged.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.StoreObject;

import java.util.List;

/**
 * The stores of the browse record ("browse") and collection ("collection") lists: logo, name,
 * how many goods it sells and how many members collect it, and a delete button ("删除" for a
 * browse record, "取消收藏" for a collected store) that hands the store to the listener.
 */
public class BrowseCollectionStoreAdapter extends BaseAdapter {

	/** Told when a line's delete button is tapped. */
	public interface OnItemDeleteListener {
		void onStoreDelete(StoreObject storeObject);
	}

	private final Context mContext;
	private final List<StoreObject> mList;
	/**
	 * Only "collection" is tested, so any other value, null included, gives the delete label of a
	 * browse record.
	 */
	private final String type;
	private final OnItemDeleteListener listener;

	public BrowseCollectionStoreAdapter(Context context, List<StoreObject> list, String type,
			OnItemDeleteListener listener) {
		this.mContext = context;
		this.mList = list;
		this.type = type;
		// The listener may be null, in which case delete taps do nothing.
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StoreObject getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four children looked up once; a recycled row takes the
		// holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_collection_store_item, parent, false);
			holder = new ViewHolder();
			holder.store_img = (ImageView) convertView.findViewById(R.id.store_img);
			holder.store_name_txt = (TextView) convertView.findViewById(R.id.store_name_txt);
			holder.store_info_txt = (TextView) convertView.findViewById(R.id.store_info_txt);
			holder.tv_delete_store = (TextView) convertView.findViewById(R.id.tv_delete_store);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreObject item = getItem(position);
		// image_default_id wins when non-empty and image is used otherwise. When both are empty
		// the default drawable is set, which also clears a picture left behind by a recycled row.
		String img = !TextUtils.isEmpty(item.getImage_default_id()) ? item.getImage_default_id() : item.getImage();
		if (!TextUtils.isEmpty(img)) {
			ImageLoader.getInstance().displayImage(img, holder.store_img);
		} else {
			holder.store_img.setImageResource(R.drawable.default_waterfall);
		}
		// store_name falls back to shop_name when empty or null.
		holder.store_name_txt.setText(!TextUtils.isEmpty(item.getStore_name()) ? item.getStore_name() : item.getShop_name());
		// Empty or null counts show as "0" through number; for example, goods "" and fav "12" fill
		// the format string with "0" and "12".
		holder.store_info_txt.setText(mContext.getString(R.string.records_store_info, number(item.getGoods_count()),
				number(item.getFav_count())));
		holder.tv_delete_store.setText("collection".equals(type) ? R.string.records_cancel_collection : R.string.records_delete);
		// A new listener is set on every bind, so a recycled row hands over the store it now
		// shows, not the one it first displayed.
		holder.tv_delete_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onStoreDelete(item);
				}
			}
		});
		return convertView;
	}

	private static String number(String n) {
		return TextUtils.isEmpty(n) ? "0" : n;
	}

	static class ViewHolder {
		ImageView store_img;
		TextView store_name_txt;
		TextView store_info_txt;
		TextView tv_delete_store;
	}
}
