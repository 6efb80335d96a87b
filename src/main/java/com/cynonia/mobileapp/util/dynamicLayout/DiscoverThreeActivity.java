package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.loopj.android.http.RequestParams;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.adapter.CategoryDetailAdapter;
import com.cynonia.mobileapp.util.dataobject.CategoryOne;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All brands (the title of a four-picture card): every store of the shop in a grid of two, its
 * picture under its name. A tap opens the store. The caller gives the title ("name").
 */
public class DiscoverThreeActivity extends DiscoverListActivity<CategoryOne> {

	@ViewInject(id = R.id.store_gridview)
	GridView store_gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_three_view);
		String name = getIntent().getStringExtra("name");
		head_title_txt.setText(name == null ? "" : name);
		show(store_gridview, new CategoryDetailAdapter(items, this, myapp));
		loadStores();
	}

	/** Asks the server for every store (no name to match). */
	public void loadStores() {
		String url = "http://" + myapp.getIpaddress() + "/customize/control/getALLStoreInfo;jsessionid="
				+ myapp.getSessionId();
		RequestParams params = new RequestParams();
		params.put("name", "");
		load(url, params);
	}

	@Override
	protected void read(String answer) throws Exception {
		JSONArray arr = new JSONArray(answer);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			CategoryOne store = new CategoryOne();
			store.setStoreid(o.optString("storeid"));
			store.setStorename(o.optString("storename"));
			store.setImgurl(o.optString("img"));
			items.add(store);
		}
	}

	/** Opens the store's home. */
	@Override
	protected void open(CategoryOne store) {
		Intent intent = new Intent(this, SaSaStoreInfoMainActivity.class);
		intent.putExtra("storeid", store.getStoreid());
		startActivity(intent);
	}
}
