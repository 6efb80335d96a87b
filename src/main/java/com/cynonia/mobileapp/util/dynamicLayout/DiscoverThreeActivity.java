package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.CategoryDetailAdapter;
import com.cynonia.mobileapp.util.dataobject.CategoryOne;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All brands (the title of a four-picture card): every store of the shop in a grid of two, its
 * picture under its name. A tap opens the store. The caller gives the title ("name").
 */
public class DiscoverThreeActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.store_gridview)
	GridView store_gridview;
	@ViewInject(id = R.id.empty_txt)
	TextView empty_txt;

	private final List<CategoryOne> stores = new ArrayList<CategoryOne>();
	private CategoryDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_three_view);
		String name = getIntent().getStringExtra("name");
		head_title_txt.setText(name == null ? "" : name);
		adapter = new CategoryDetailAdapter(stores, this, myapp);
		store_gridview.setAdapter(adapter);
		store_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openStore(stores.get(position));
			}
		});
		loadStores();
	}

	/** Asks the server for every store (no name to match). */
	public void loadStores() {
		showProgressDialog();
		String url = "http://" + myapp.getIpaddress() + "/customize/control/getALLStoreInfo;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("name", "");
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				done();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					stores.clear();
					if (!TextUtils.isEmpty(responseString)) {
						JSONArray arr = new JSONArray(responseString);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							CategoryOne store = new CategoryOne();
							store.setStoreid(o.optString("storeid"));
							store.setStorename(o.optString("storename"));
							store.setImgurl(o.optString("img"));
							stores.add(store);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				done();
			}
		});
	}

	private void done() {
		if (mypDialog != null) {
			mypDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
		empty_txt.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Opens the store's home. */
	public void openStore(CategoryOne store) {
		Intent intent = new Intent(this, SaSaStoreInfoMainActivity.class);
		intent.putExtra("storeid", store.getStoreid());
		startActivity(intent);
	}
}
