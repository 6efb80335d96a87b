package com.cynonia.mobileapp.util.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.ProductSearch;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * One filter of the product list's filter screen (class, price, effect, offers, tags or one of
 * the products' own attributes): its choices, the ones already chosen ticked. "全部" clears the
 * others; price takes one choice, the rest several. Confirming posts the choice as a
 * ProductSearchEvent with the filter's tag (and index, for an attribute) and closes.
 */
public class ProductListSearchDetailedActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.detailed_list_view)
	ListView detailed_list_view;
	@ViewInject(id = R.id.confirm_btn, click = "confirmClick")
	Button confirm_btn;

	private String tag;
	private int index;
	private ArrayList<ProductSearch> plist = new ArrayList<ProductSearch>();
	private ItemAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_search_detailed_view);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		index = intent.getIntExtra("index", 0);
		head_title_txt.setText(intent.getStringExtra("title"));
		ArrayList<ProductSearch> items = (ArrayList<ProductSearch>) intent.getSerializableExtra("plist");
		ArrayList<ProductSearch> selectkeys = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectkeys");
		if (items != null) {
			plist.addAll(items);
		}
		boolean any = false;
		for (ProductSearch item : plist) {
			boolean chosen = !isAll(item) && contains(selectkeys, item.getKey());
			item.setSelect(chosen);
			any |= chosen;
		}
		if (!any) {
			selectAll();
		}
		mAdapter = new ItemAdapter();
		detailed_list_view.setAdapter(mAdapter);
		detailed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
	}

	private static boolean isAll(ProductSearch item) {
		return item.getKey() == null || item.getKey().equals("");
	}

	private static boolean contains(ArrayList<ProductSearch> keys, String key) {
		if (keys == null || key == null) {
			return false;
		}
		for (ProductSearch k : keys) {
			if (key.equals(k.getKey())) {
				return true;
			}
		}
		return false;
	}

	private void selectAll() {
		for (ProductSearch item : plist) {
			item.setSelect(isAll(item));
		}
	}

	/** Ticks or unticks the choice at the position, by the filter's rule. */
	public void choose(int position) {
		ProductSearch item = plist.get(position);
		if (isAll(item)) {
			selectAll();
		} else if ("price".equals(tag)) {
			for (ProductSearch p : plist) {
				p.setSelect(p == item);
			}
		} else {
			item.setSelect(!item.getSelect());
			boolean any = false;
			for (ProductSearch p : plist) {
				if (isAll(p)) {
					p.setSelect(false);
				} else {
					any |= p.getSelect();
				}
			}
			if (!any) {
				selectAll();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 确定: posts the chosen keys, or the "全部" choice alone when nothing narrower is chosen. */
	public void confirmClick(View v) {
		ArrayList<ProductSearch> keylist = new ArrayList<ProductSearch>();
		for (ProductSearch item : plist) {
			if (item.getSelect() && !isAll(item)) {
				keylist.add(item);
			}
		}
		if (keylist.isEmpty()) {
			ProductSearch all = new ProductSearch();
			all.setKey("");
			all.setLable("全部");
			all.setMinPrice("");
			all.setMaxPrice("");
			all.setSelect(true);
			keylist.add(all);
		}
		Event.ProductSearchEvent event = new Event.ProductSearchEvent();
		event.setTag(tag);
		event.setIndex(index);
		event.setKeylist(keylist);
		EventBus.getDefault().post(event);
		openbreak(v);
	}

	@Override
	public void openbreak(View v) {
		finish();
		overridePendingTransition(R.anim.slide_right_none, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openbreak(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The choices, each with a tick when chosen. */
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return plist.size();
		}

		@Override
		public Object getItem(int position) {
			return plist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ProductListSearchDetailedActivity.this,
						R.layout.search_detailed_item, null);
			}
			TextView lable = (TextView) convertView.findViewById(R.id.item_lable_txt);
			ImageView check = (ImageView) convertView.findViewById(R.id.item_check_img);
			ProductSearch item = plist.get(position);
			lable.setText(item.getLable());
			lable.setTextColor(item.getSelect() ? getResources().getColor(R.color.mainC)
					: getResources().getColor(R.color.mainTC));
			check.setVisibility(item.getSelect() ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
