/*
 * Lists comments, each row showing the writer's avatar, a name line, the send time and the text,
 * inflated from a caller-given layout resource. Avatars load through the shared ImageLoader from
 * MyApp's image address prefix followed by the comment's headimg. For answers the name line is
 * built as coloured HTML; otherwise it is plain text.
 */
package com.cynonia.mobileapp.util.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.CommentList;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * Rows of the comments on a product or a post: the writer's picture and name (with the name of
 * the one answered, for an answer), the time and the text.
 */
public class ProductCommentItemAdapter extends BaseAdapter {

	/**
	 * Rows are inflated with the Application context passed to the constructor.
	 */
	private Application mAppContext;
	private List<CommentList> mItems;
	private int layout;
	private MyApp myapp;
	protected DisplayImageOptions options;

	public ProductCommentItemAdapter(Application app, List<CommentList> items, int _layout, MyApp _myapp) {
		this.mAppContext = app;
		this.mItems = items;
		this.layout = _layout;
		this.myapp = _myapp;
		// Avatars are cached in memory and on disk, and the default avatar shows while loading and
		// for an empty address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_avatar)
				.showImageForEmptyUri(R.drawable.icon_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public CommentList getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(mAppContext, layout, null);
			holder = new Holder();
			holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.send_time = (TextView) convertView.findViewById(R.id.send_time);
			holder.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentList item = mItems.get(position);
		// The prefix and headimg are joined directly with no separator added, so any separator has
		// to be part of one of them.
		ImageLoader.getInstance().displayImage(myapp.getImageAddress() + item.getHeadimg(), holder.user_icon, options);
		// ifanwser "0" marks an answer to another comment: "name 回复 other:"
		if ("0".equals(item.getIfanwser())) {
			// Each name is HTML-escaped before it goes into the markup, so a name such as A<b>
			// shows literally instead of being read as a tag; String.valueOf turns a null name
			// into the text null before escaping.
			holder.user_name.setText(Html.fromHtml("<font color='#272727'>" + TextUtils.htmlEncode(String.valueOf(item.getPfname()))
					+ "</font><font color='#ADADAD'>回复</font><font color='#272727'>" + TextUtils.htmlEncode(String.valueOf(item.getSedname()))
					+ ":</font>"));
		} else {
			// This branch sets plain text rather than HTML, so the name needs no escaping here.
			holder.user_name.setText(item.getPfname() + ":");
		}
		holder.send_time.setText(item.getSendtime());
		holder.comment_text.setText(item.getContenxt());
		return convertView;
	}

	class Holder {
		ImageView user_icon;
		TextView user_name;
		TextView send_time;
		TextView comment_text;
	}
}
