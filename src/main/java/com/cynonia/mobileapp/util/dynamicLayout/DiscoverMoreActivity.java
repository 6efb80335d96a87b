package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.CategoryMoreAdapter;
import com.cynonia.mobileapp.util.dataobject.CategoryInfoMore;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * More themes (the "more" of a three-picture card): every theme the server lists, each with
 * three of its pictures. A tap lists the theme's products. The caller may say where it came from
 * ("from"), which is passed on to the server.
 */
public class DiscoverMoreActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.theme_listview)
	ListView theme_listview;
	@ViewInject(id = R.id.empty_txt)
	TextView empty_txt;

	private final List<CategoryInfoMore> themes = new ArrayList<CategoryInfoMore>();
	private CategoryMoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_more_view);
		head_title_txt.setText(R.string.home_more_themes_title);
		adapter = new CategoryMoreAdapter(themes, this, myapp);
		theme_listview.setAdapter(adapter);
		theme_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTheme(themes.get(position));
			}
		});
		loadThemes(getIntent().getStringExtra("from"));
	}

	/** Asks the server for the themes. */
	public void loadThemes(String from) {
		showProgressDialog();
		String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
		RequestParams params = new RequestParams();
		params.put("method", "appcard.homepage.getThemeList");
		params.put("from", from == null ? "" : from);
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				done();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					themes.clear();
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject job = new JSONObject(responseString);
						if (job.getBoolean("success")) {
							JSONArray arr = job.getJSONArray("result");
							for (int i = 0; i < arr.length(); i++) {
								themes.add(GsonUtils.fromJson(arr.getJSONObject(i).toString(), CategoryInfoMore.class));
							}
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
		empty_txt.setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Lists the theme's products. */
	public void openTheme(CategoryInfoMore theme) {
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("topCategory", "");
		intent.putExtra("secondCategory", theme.getCatid());
		intent.putExtra("name", theme.getTheme());
		intent.putExtra("loadtype", "class");
		startActivity(intent);
	}
}
