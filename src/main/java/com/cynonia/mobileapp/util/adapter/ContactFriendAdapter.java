/*
 * Lists phone-contact users with an avatar, nickname, contact name and a follow control. getView
 * recycles rows through a ViewHolder tag. It shows either the follow image or the followed text
 * depending on the item's following flag. Tapping either one posts an Event.MyFollowEvent on the
 * default EventBus carrying the profile id and the row position, and subscribers act on it.
 * setData only swaps the list reference; it does not call notifyDataSetChanged.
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
import com.cynonia.mobileapp.util.dataobject.ContactList;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.MyApp;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ContactFriendAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactList> mList;
	private MyApp myapp;
	private ImageSize imagesize;
	private DisplayImageOptions options;

	public ContactFriendAdapter(Context _context, List<ContactList> _list, MyApp _myapp) {
		mContext = _context;
		mList = _list;
		myapp = _myapp;
		imagesize = new ImageSize(320, 480);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).build();
	}
	
	public void setData(List<ContactList> _list){
		mList = _list;
	}

	public int getCount() {
		// mList must be non-null here, including after setData.
		return mList.size();
	}

	public ContactList getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The position is captured as final so the click listeners can carry it in the event.
		final int index = position;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.participants_item_view,
					parent, false);
			holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			holder.user_name_txt = (TextView) convertView.findViewById(R.id.user_name_txt);
			holder.signature_txt = (TextView) convertView.findViewById(R.id.signature_txt);
			holder.follow_img = (ImageView) convertView.findViewById(R.id.follow_img);
			holder.yfoolow_txt = (TextView) convertView.findViewById(R.id.yfoolow_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactList item = getItem(position);
		holder.user_name_txt.setText(item.getNickname());
		holder.signature_txt.setText("来自手机通讯录: " + item.getName());
		String url = myapp.getImageAddress() + item.getImg();
		ImageLoader.getInstance().displayImage(url, holder.user_img, options);
		// Only the exact string "true" counts as followed; any other value shows the follow image
		// instead.
		if (item.getFollowing().equals("true")) { // 是否关注 true已关注 false未关注
			holder.follow_img.setVisibility(View.GONE);
			holder.yfoolow_txt.setVisibility(View.VISIBLE);
		} else {
			holder.follow_img.setVisibility(View.VISIBLE);
			holder.yfoolow_txt.setVisibility(View.GONE);
		}

		// The listeners are replaced on every bind, so a recycled row posts the profile and
		// position of its current item. The "userfollow" tag asks to follow, and "userNfollow" on
		// the followed text asks to unfollow.
		holder.follow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Event.MyFollowEvent myfollowevent = new Event.MyFollowEvent();
				myfollowevent.setTag("userfollow");
				myfollowevent.setPkid(item.getProfileId());
				myfollowevent.setPubid("");
				myfollowevent.setIndex(index);
				EventBus.getDefault().post(myfollowevent);
			}
		});

		holder.yfoolow_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Event.MyFollowEvent myfollowevent = new Event.MyFollowEvent();
				myfollowevent.setTag("userNfollow");
				myfollowevent.setPkid(item.getProfileId());
				myfollowevent.setPubid("");
				myfollowevent.setIndex(index);
				EventBus.getDefault().post(myfollowevent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		ImageView user_img;
		TextView user_name_txt;
		TextView signature_txt;
		ImageView follow_img;
		TextView yfoolow_txt;
	}
}
