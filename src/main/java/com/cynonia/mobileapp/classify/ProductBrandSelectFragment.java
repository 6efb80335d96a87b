/*
 * Lists every brand the server returns, sorted by first word, with a letter heading above the
 * first brand of each letter; tapping a row opens that brand's store page. onViewCreated binds
 * BrandAdapter and starts loadBrandData, whose response refills the shared blist. The adapter
 * draws its rows from blist in order, and the click handler indexes blist by row position. The
 * empty text shows on a failed request or when no brands came back.
 */
package com.cynonia.mobileapp.classify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.dataobject.TagsBrand;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The brand page of the class tab: every brand, in the order of its first letter under a letter
 * heading; picking one opens the brand's home page.
 */
public class ProductBrandSelectFragment extends BaseFragment {

	private ListView brand_list_view;
	private TextView brand_empty_txt;
	/**
	 * Filled only by the load response and kept sorted by first word once filled; the adapter and
	 * the click handler both read it.
	 */
	private List<TagsBrand> blist = new ArrayList<TagsBrand>();
	private BrandAdapter mAdapter;

	public static ProductBrandSelectFragment newInstance() {
		return new ProductBrandSelectFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.product_brand_select_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		brand_list_view = (ListView) view.findViewById(R.id.brand_list_view);
		brand_empty_txt = (TextView) view.findViewById(R.id.brand_empty_txt);
		mAdapter = new BrandAdapter();
		brand_list_view.setAdapter(mAdapter);
		brand_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter's rows are blist in order, so the row position indexes it directly.
				openBrandView(blist.get(position));
			}
		});
		loadBrandData();
	}

	/**
	 * 载入全部品牌: the server's brand list, asked for with an empty name.
	 */
	private void loadBrandData() {
		try {
			String url = "http://" + myapp.getIpaddress()
					+ "/customize/control/getALLStoreInfo;jsessionid=" + myapp.getSessionId();
			RequestParams params = new RequestParams();
			params.put("name", "");
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					// A failed request leaves blist as it was and only shows the empty text.
					brand_empty_txt.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONArray arr = new JSONArray(responseString);
						// Cleared before filling, so a repeated load replaces the brands instead
						// of appending to them.
						blist.clear();
						for (int i = 0; i < arr.length(); i++) {
							TagsBrand brand = GsonUtils.fromJson(arr.getJSONObject(i).toString(),
									TagsBrand.class);
							// Brands without a first word go under "#", so the sort and the
							// heading check always have a value to compare; '#' is below digits
							// and letters in char order, so these brands sort to the top.
							if (brand.getFirstword() == null || brand.getFirstword().equals("")) {
								brand.setFirstword("#");
							}
							blist.add(brand);
						}
						// Plain String compareTo is case-sensitive, so "a" sorts after "Z". Brands
						// with the same first word end up next to each other, and getView's
						// heading check relies on that.
						Collections.sort(blist, new Comparator<TagsBrand>() {
							@Override
							public int compare(TagsBrand a, TagsBrand b) {
								return a.getFirstword().compareTo(b.getFirstword());
							}
						});
						mAdapter.notifyDataSetChanged();
						brand_empty_txt.setVisibility(blist.isEmpty() ? View.VISIBLE : View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed element stops the loop, but the brands parsed before it stay
						// in blist and are still shown.
						mAdapter.notifyDataSetChanged();
						brand_empty_txt.setVisibility(blist.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 打开品牌主页
	 */
	public void openBrandView(TagsBrand brand) {
		// The store page is opened with the brand's store id as its only extra.
		Intent intent = new Intent(getActivity(), SaSaStoreInfoMainActivity.class);
		intent.putExtra("storeid", brand.getStoreid());
		startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return "ProductBrandSelectFragment";
	}

	/** One brand a row, with its letter heading over the first brand of each letter. */
	class BrandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return blist.size();
		}

		@Override
		public Object getItem(int position) {
			return blist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.brand_select_item, null);
			}
			TextView letter_txt = (TextView) convertView.findViewById(R.id.letter_txt);
			TextView brand_name_txt = (TextView) convertView.findViewById(R.id.brand_name_txt);
			ImageView brand_img = (ImageView) convertView.findViewById(R.id.brand_img);
			TagsBrand brand = blist.get(position);
			String letter = brand.getFirstword();
			// A heading shows when this row's letter differs from the previous row's: rows A, A, B
			// get headings on rows 0 and 2 only. The check compares each row with its neighbour,
			// so it only works because blist is sorted.
			boolean first = position == 0 || !letter.equals(blist.get(position - 1).getFirstword());
			letter_txt.setText(letter);
			// Visibility is set in both cases because a recycled row may still carry the previous
			// row's state.
			letter_txt.setVisibility(first ? View.VISIBLE : View.GONE);
			String name = brand.getStorename();
			// The English name is appended after a space only when it is non-empty: name "X" with
			// English name "Y" shows "X Y".
			if (!brand.getStorenameen().equals("")) {
				name = name + " " + brand.getStorenameen();
			}
			brand_name_txt.setText(name);
			if (brand.getImg() != null && !brand.getImg().equals("")) {
				ImageLoader.getInstance().displayImage(myapp.getImageAddress() + brand.getImg(),
						brand_img, options);
			} else {
				// Clearing the image keeps a recycled row from showing another brand's logo.
				brand_img.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
