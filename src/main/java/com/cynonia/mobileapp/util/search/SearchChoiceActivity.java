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
 * One filter of the product list's filter screen (ProductBrandSearchActivity,
 * ProductListSearchDetailedActivity): its choices, of type T, the ones already chosen ticked.
 * "全部", the choice without a key, clears the others. Confirming posts the chosen as a
 * ProductSearchEvent with the filter's tag and index (0 when the Intent has none) and closes.
 */
public abstract class SearchChoiceActivity<T> extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.confirm_btn, click = "confirmClick")
	Button confirm_btn;

	protected String tag;
	private int index;
	protected ArrayList<T> plist = new ArrayList<T>();
	private ChoiceAdapter mAdapter;
	private final int layout;
	private final int listId;

	protected SearchChoiceActivity(int layout, int listId) {
		this.layout = layout;
		this.listId = listId;
	}

	/** The choice's key: empty or null for "全部". */
	protected abstract String key(T item);

	protected abstract boolean isSelect(T item);

	protected abstract void setSelect(T item, boolean select);

	protected abstract String lable(T item);

	/** The chosen item as the event carries it. */
	protected abstract ProductSearch chosen(T item);

	/** Whether the filter takes one choice only. */
	protected boolean single() {
		return false;
	}

	/** The "全部" choice the event carries when nothing narrower is chosen. */
	protected ProductSearch all() {
		ProductSearch all = new ProductSearch();
		all.setKey("");
		all.setLable("全部");
		all.setSelect(true);
		return all;
	}

	/** Shows what else the row of the choice at the position shows. */
	protected void bind(View row, int position) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		index = intent.getIntExtra("index", 0);
		head_title_txt.setText(intent.getStringExtra("title"));
		ArrayList<T> items = (ArrayList<T>) intent.getSerializableExtra("plist");
		ArrayList<ProductSearch> selectkeys = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectkeys");
		if (items != null) {
			plist.addAll(items);
		}
		boolean any = false;
		for (T item : plist) {
			boolean chosen = !isAll(item) && contains(selectkeys, key(item));
			setSelect(item, chosen);
			any |= chosen;
		}
		if (!any) {
			selectAll();
		}
		mAdapter = new ChoiceAdapter();
		ListView list = (ListView) findViewById(listId);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
	}

	protected boolean isAll(T item) {
		return key(item) == null || key(item).equals("");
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
		for (T item : plist) {
			setSelect(item, isAll(item));
		}
	}

	/** Ticks or unticks the choice at the position, by the filter's rule. */
	public void choose(int position) {
		T item = plist.get(position);
		if (isAll(item)) {
			selectAll();
		} else if (single()) {
			for (T p : plist) {
				setSelect(p, p == item);
			}
		} else {
			setSelect(item, !isSelect(item));
			boolean any = false;
			for (T p : plist) {
				if (isAll(p)) {
					setSelect(p, false);
				} else {
					any |= isSelect(p);
				}
			}
			if (!any) {
				selectAll();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 确定: posts the chosen, or the "全部" choice alone when nothing narrower is chosen. */
	public void confirmClick(View v) {
		ArrayList<ProductSearch> keylist = new ArrayList<ProductSearch>();
		for (T item : plist) {
			if (isSelect(item) && !isAll(item)) {
				keylist.add(chosen(item));
			}
		}
		if (keylist.isEmpty()) {
			keylist.add(all());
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
	class ChoiceAdapter extends BaseAdapter {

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
				convertView = View.inflate(SearchChoiceActivity.this, R.layout.search_detailed_item, null);
			}
			TextView lable = (TextView) convertView.findViewById(R.id.item_lable_txt);
			ImageView check = (ImageView) convertView.findViewById(R.id.item_check_img);
			T item = plist.get(position);
			bind(convertView, position);
			lable.setText(lable(item));
			lable.setTextColor(isSelect(item) ? getResources().getColor(R.color.mainC)
					: getResources().getColor(R.color.mainTC));
			check.setVisibility(isSelect(item) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
