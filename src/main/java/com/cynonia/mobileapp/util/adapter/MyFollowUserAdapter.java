/*
 * Shows a list of followed people and stores, one row each, using the participants_item_view
 * layout. Recycled rows are reused through a ViewHolder kept in the view's tag. getView chooses
 * the fields by the item's type: "person", or otherwise a store. It loads the avatar through the
 * shared ImageLoader with the options built in the constructor and switches between the follow
 * button and the followed label. Taps on either control post an Event.MyFollowEvent on the default
 * EventBus with the row index, and the caller can swap the data in with setData.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.MyFollow;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyFollowUserAdapter extends BaseAdapter {
	private List<MyFollow> mList;
	private Context mContext;
	private ImageSize imagesize;
	private DisplayImageOptions options;
	private MyApp myapp;

	public MyFollowUserAdapter(Context _context, List<MyFollow> _list,MyApp _myapp) {
		mContext = _context;
		mList = _list;
		myapp=_myapp;
		imagesize = new ImageSize(320, 480);
		// The view is not reset before loading, so a recycled ImageView keeps its old bitmap until
		// the new one arrives; getView sets the default avatar first for that reason.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).build();
		
	}

	/**
	 * Replaces only the list reference; the caller must still call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void setData(List<MyFollow> _list) {
		mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyFollow getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// The findViewById lookups run only when a row is inflated; recycled rows get their views
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.participants_item_view,
					parent, false);
			holder.user_img=(ImageView) convertView.findViewById(R.id.user_img);
			holder.user_name_txt=(TextView) convertView.findViewById(R.id.user_name_txt);
			holder.signature_txt=(TextView) convertView.findViewById(R.id.signature_txt);
			holder.follow_img=(ImageView) convertView.findViewById(R.id.follow_img);
			holder.yfoolow_txt=(TextView) convertView.findViewById(R.id.yfoolow_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyFollow item=getItem(position);
		// The position is copied into a final local so that the listeners created in this call
		// report the row they were bound to. Each later bind of the same view replaces both
		// listeners.
		final int index=position;
		holder.user_img.setImageResource(R.drawable.icon_default_avatar);
		// getType, getPfid and getIsfollow must be non-null because equals is called on them. Any
		// type other than "person" takes the store branch.
		if(item.getType().equals("person")){
			holder.user_name_txt.setText(item.getNickname());
			holder.signature_txt.setText("");
			String url=myapp.getImageAddress()+item.getHeadimg();
			ImageLoader.getInstance()
			.displayImage(url, holder.user_img, options);
			// The viewer's own entry shows neither the follow button nor the followed label.
			if (item.getPfid().equals(myapp.getPfprofileId())) {
				holder.follow_img.setVisibility(View.GONE);
				holder.yfoolow_txt.setVisibility(View.GONE);
			} else {
				// Only the exact string "true" counts as followed; any other value shows the
				// follow button instead.
				if(item.getIsfollow().equals("true")){
					holder.follow_img.setVisibility(View.GONE);
					holder.yfoolow_txt.setVisibility(View.VISIBLE);
				}else{
					holder.follow_img.setVisibility(View.VISIBLE);
					holder.yfoolow_txt.setVisibility(View.GONE);
				}
			}
		}else{
			holder.user_name_txt.setText(item.getStorename());
			holder.signature_txt.setText("");
			String url=myapp.getImageAddress()+item.getStoreimg();
			ImageLoader.getInstance()
			.displayImage(url, holder.user_img, options);
			if(item.getIsfollow().equals("true")){
				holder.follow_img.setVisibility(View.GONE);
				holder.yfoolow_txt.setVisibility(View.VISIBLE);
			}else{
				holder.follow_img.setVisibility(View.VISIBLE);
				holder.yfoolow_txt.setVisibility(View.GONE);
			}
		}
		
		holder.follow_img.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For a person the event's pkid carries the pfid; for a store it carries
						// the storeid. In both cases pubid takes the item's own pkid.
						Event.MyFollowEvent event=new Event.MyFollowEvent();
						if(item.getType().equals("person")){
							event.setTag("userfollow");
							event.setPkid(item.getPfid());
							event.setPubid(item.getPkid());
						}else{
							event.setTag("storefollow");
							event.setPkid(item.getStoreid());
							event.setPubid(item.getPkid());
						}
						event.setIndex(index);
						EventBus.getDefault().post(event);
					}
				}
		);
		
		// The payload has the same shape as the follow button's, but the tags userNfollow and
		// storeNfollow let the subscriber tell which control was tapped.
		holder.yfoolow_txt.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Event.MyFollowEvent event=new Event.MyFollowEvent();
						if(item.getType().equals("person")){
							event.setTag("userNfollow");
							event.setPkid(item.getPfid());
							event.setPubid(item.getPkid());
						}else{
							event.setTag("storeNfollow");
							event.setPkid(item.getStoreid());
							event.setPubid(item.getPkid());
						}
						event.setIndex(index);
						EventBus.getDefault().post(event);
					}
				}
		);
		return convertView;
	}
	
	
	public class ViewHolder{
		ImageView user_img;
		TextView user_name_txt;
		TextView signature_txt;
		ImageView follow_img;
		TextView yfoolow_txt;
	}

}
