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
import com.cynonia.mobileapp.util.dataobject.TagsBrand;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The brand filter of the product list's filter screen: the brands of the listed products, each
 * under its first letter, the ones already chosen ticked; "全部" clears the others. Confirming
 * posts the chosen brands (key = store id, label = name) as a ProductSearchEvent with the
 * filter's tag and closes.
 */
public class ProductBrandSearchActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.brand_list_view)
	ListView brand_list_view;
	@ViewInject(id = R.id.confirm_btn, click = "confirmClick")
	Button confirm_btn;

	private String tag;
	private ArrayList<TagsBrand> plist = new ArrayList<TagsBrand>();
	private BrandAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_brand_search_view);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		head_title_txt.setText(intent.getStringExtra("title"));
		ArrayList<TagsBrand> items = (ArrayList<TagsBrand>) intent.getSerializableExtra("plist");
		ArrayList<ProductSearch> selectkeys = (ArrayList<ProductSearch>) intent
				.getSerializableExtra("selectkeys");
		if (items != null) {
			plist.addAll(items);
		}
		boolean any = false;
		for (TagsBrand brand : plist) {
			boolean chosen = !isAll(brand) && contains(selectkeys, brand.getStoreid());
			brand.setSelect(chosen);
			any |= chosen;
		}
		if (!any) {
			selectAll();
		}
		mAdapter = new BrandAdapter();
		brand_list_view.setAdapter(mAdapter);
		brand_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
	}

	private static boolean isAll(TagsBrand brand) {
		return brand.getStoreid() == null || brand.getStoreid().equals("");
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
		for (TagsBrand brand : plist) {
			brand.setSelect(isAll(brand));
		}
	}

	/** Ticks or unticks the brand at the position; "全部" clears the others. */
	public void choose(int position) {
		TagsBrand brand = plist.get(position);
		if (isAll(brand)) {
			selectAll();
		} else {
			brand.setSelect(!brand.isSelect());
			boolean any = false;
			for (TagsBrand b : plist) {
				if (isAll(b)) {
					b.setSelect(false);
				} else {
					any |= b.isSelect();
				}
			}
			if (!any) {
				selectAll();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 确定: posts the chosen brands, or the "全部" choice alone when none is chosen. */
	public void confirmClick(View v) {
		ArrayList<ProductSearch> keylist = new ArrayList<ProductSearch>();
		for (TagsBrand brand : plist) {
			if (brand.isSelect() && !isAll(brand)) {
				ProductSearch ps = new ProductSearch();
				ps.setKey(brand.getStoreid());
				ps.setLable(brand.getStorename());
				ps.setSelect(true);
				keylist.add(ps);
			}
		}
		if (keylist.isEmpty()) {
			ProductSearch all = new ProductSearch();
			all.setKey("");
			all.setLable("全部");
			all.setSelect(true);
			keylist.add(all);
		}
		Event.ProductSearchEvent event = new Event.ProductSearchEvent();
		event.setTag(tag);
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

	/** The brands, a letter heading over the first of each letter, a tick on the chosen. */
	class BrandAdapter extends BaseAdapter {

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
				convertView = View.inflate(ProductBrandSearchActivity.this,
						R.layout.search_detailed_item, null);
			}
			TextView letter = (TextView) convertView.findViewById(R.id.item_letter_txt);
			TextView lable = (TextView) convertView.findViewById(R.id.item_lable_txt);
			ImageView check = (ImageView) convertView.findViewById(R.id.item_check_img);
			TagsBrand brand = plist.get(position);
			String word = isAll(brand) ? null : brand.getFirstword();
			String before = position == 0 || isAll(plist.get(position - 1)) ? null
					: plist.get(position - 1).getFirstword();
			if (word != null && !word.equals(before)) {
				letter.setText(word);
				letter.setVisibility(View.VISIBLE);
			} else {
				letter.setVisibility(View.GONE);
			}
			lable.setText(brand.getStorename());
			lable.setTextColor(brand.isSelect() ? getResources().getColor(R.color.mainC)
					: getResources().getColor(R.color.mainTC));
			check.setVisibility(brand.isSelect() ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
