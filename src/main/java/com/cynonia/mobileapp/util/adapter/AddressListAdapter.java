/*
 * Binds a list of AddressObj records into rows showing name, mobile, region path, address, a
 * default marker and an edit-mode selector. getView reuses rows through a ViewHolder kept in the
 * row's tag and records each position's selector image in selectmap. selectItem then uses that map
 * to move the checked icon: it resets the image checked before and marks the one for the given
 * index, remembering it in currselectIcon.
 */
package com.cynonia.mobileapp.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.storage.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {
	/**
	 * Replaced by the caller's list in the constructor and read directly, not copied, so the
	 * caller's later edits reach getCount and getView.
	 */
	private List<AddressObj> mDlist = new ArrayList<AddressObj>();
	private LinearLayout currbg;
	/**
	 * The selector image now showing the checked icon; null until selectItem first finds an image.
	 */
	private ImageView currselectIcon;
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private final int TYPE_1 = 0;
	private int mResource;
	private Context mContext;
	private MyApp myapp;
	private SimpleAdapter.ViewBinder mViewBinder;
	private Map<String, View> viewmap = new HashMap<String, View>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Maps a position to the selector image last bound for it; filled by getView and read by
	 * selectItem.
	 */
	private Map<Integer,ImageView> selectmap = new HashMap<Integer, ImageView>();
	private String currtapkid;

	public AddressListAdapter(Context context, List<AddressObj> dlist,
			int resource, MyApp apps,String currtapkid) {
		this.mContext = context;
		this.mDlist = dlist;
		this.mResource = resource;
		this.myapp = apps;
		this.currtapkid = currtapkid;
	}

	@Override
	public int getCount() {
		return mDlist.size();

	}

	@Override
	public Object getItem(int position) {
		return mDlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 public void selectItem(int index) {  
		  // An index whose row has never been bound has no entry, so the call does nothing.
		  ImageView bg = selectmap.get(index);  
		  if (bg != null) {  
		   // Unchecking the previous image first keeps the earlier choice from still looking
		   // checked.
		   if (this.currselectIcon != null) {  
		    currselectIcon.setImageResource(R.drawable.sasa_check_icon);  
		   }  
		   bg.setImageResource(R.drawable.sasa_check_select_icon);   
		   currselectIcon = bg;  
		  }  
		 } 


	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder1 holder_1 = null;
		int resource = mResource;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated without a parent, so layout attributes on the row's root element are not
			// applied.
			view = inflater.inflate(resource, null);
			holder_1 = new ViewHolder1();
			holder_1.user_name = (TextView) view.findViewById(R.id.user_name);
			holder_1.phone = (TextView) view.findViewById(R.id.phone);
			holder_1.default_txt = (TextView) view
					.findViewById(R.id.default_txt);
			holder_1.area_txt = (TextView) view.findViewById(R.id.area_txt);
			holder_1.address_txt = (TextView) view
					.findViewById(R.id.address_txt);
			holder_1.select_layout = (LinearLayout) view
					.findViewById(R.id.select_layout);
			holder_1.select_img = (ImageView) view
					.findViewById(R.id.select_img);
			view.setTag(holder_1);
		}

		AddressObj address = mDlist.get(position);
		
		String addr_id = address.getAddr_id();
		String username = address.getName();
		String phonevalue = address.getMobile();
		String provinceCityvalue = address.getRegionPath();
		String addressvalue = address.getAddr();
		String isdefault = address.getDef_addr();
		// Read back from the tag on every call, covering both fresh and recycled rows.
		holder_1 = (ViewHolder1) view.getTag();
		// Overwrites the entry for this position each time the row is bound.
		selectmap.put(position, holder_1.select_img);
		holder_1.user_name.setText(username);
		holder_1.phone.setText(phonevalue);
		holder_1.area_txt.setText(provinceCityvalue);
		holder_1.address_txt.setText(addressvalue);
		// Only a def_addr of exactly "1" shows the default marker; null, empty or any other value
		// hides it, which also resets a recycled row.
		if (isdefault!=null&&!(isdefault.equals(""))) {
			if("1".equals(isdefault)){
				holder_1.default_txt.setVisibility(View.VISIBLE);
			}else{
				holder_1.default_txt.setVisibility(View.GONE);
			}
		}else{
			holder_1.default_txt.setVisibility(View.GONE);
		}
		
		// Edit mode shows the selector area whose image selectItem updates.
		if(address.isEdit()){
			holder_1.select_layout.setVisibility(View.VISIBLE);
		}else{
			holder_1.select_layout.setVisibility(View.GONE);
		}
		
		

		return view;
	}

	static class ViewHolder1 {
		TextView user_name;
		TextView phone;
		TextView default_txt;
		TextView area_txt;
		TextView address_txt;
		LinearLayout select_layout;
		ImageView select_img;
	}


}
