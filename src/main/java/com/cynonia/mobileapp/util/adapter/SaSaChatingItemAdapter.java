package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.Util;
import com.cynonia.mobileapp.util.dataobject.OnSiteNotice;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.List;

/**
 * Adapter for chat notice rows. Titles and comments are rendered as HTML.
 */
public class SaSaChatingItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<OnSiteNotice> mList;
	private MyApp myapp;
	private String msgtype;

	public SaSaChatingItemAdapter(Context _context, List<OnSiteNotice> _list,
			MyApp _myapp, String _msgtype) {
		mContext = _context;
		this.mList = _list;
		this.myapp = _myapp;
		this.msgtype = _msgtype;
	}

	/**
	 * This only swaps the list. The caller must call notifyDataSetChanged for the rows to refresh.
	 */
	public void setData(List<OnSiteNotice> _list) {
		this.mList = _list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OnSiteNotice getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sasa_chatiing_list_item, parent, false);
			holder.title_txt = (TextView) convertView
					.findViewById(R.id.title_txt);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.content_txt = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.nian_layout = (LinearLayout) convertView
					.findViewById(R.id.nian_layout);
			holder.new_img = (ImageView) convertView
					.findViewById(R.id.new_img);
			holder.jiantou_img = (ImageView)convertView.findViewById(R.id.jiantou_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OnSiteNotice item = getItem(position);
		holder.title_txt.setText(Html.fromHtml(item.getTitle()));
		holder.time_txt.setText(Util.formatStringDate(item.getTime()));
		holder.content_txt.setText(Html.fromHtml(item.getComment()));
		// A null or empty title hides the arrow image.
		if(item.getTitle()==null||item.getTitle().equals("")){
			holder.jiantou_img.setVisibility(View.GONE);
		}
		// getMem_read_status() must not be null. Only the exact string "false" shows the unread
		// marker; any other value hides it.
		if (item.getMem_read_status().equals("false")) {
			holder.new_img.setVisibility(View.VISIBLE);
		} else {
			holder.new_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView title_txt, time_txt, content_txt;
		LinearLayout nian_layout;
		ImageView new_img,jiantou_img;
	}
}
