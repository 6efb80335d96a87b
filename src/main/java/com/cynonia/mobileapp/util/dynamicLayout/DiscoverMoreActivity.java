package com.cynonia.mobileapp.util.dynamicLayout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.product.ProductListActivity;
import com.cynonia.mobileapp.util.adapter.CategoryMoreAdapter;
import com.cynonia.mobileapp.util.dataobject.CategoryInfoMore;
import com.cynonia.mobileapp.util.gosn.GsonUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * More themes (the "more" of a three-picture card): every theme the server lists, each with
 * three of its pictures. A tap lists the theme's products. The caller may say where it came from
 * ("from"), which is passed on to the server.
 */
public class DiscoverMoreActivity extends DiscoverListActivity<CategoryInfoMore> {

	@ViewInject(id = R.id.theme_listview)
	ListView theme_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_more_view);
		head_title_txt.setText(R.string.home_more_themes_title);
		show(theme_listview, new CategoryMoreAdapter(items, this, myapp));
		loadThemes(getIntent().getStringExtra("from"));
	}

	/** Asks the server for the themes. */
	public void loadThemes(String from) {
		String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
		RequestParams params = new RequestParams();
		params.put("method", "appcard.homepage.getThemeList");
		params.put("from", from == null ? "" : from);
		load(url, params);
	}

	@Override
	protected void read(String answer) throws Exception {
		JSONObject job = new JSONObject(answer);
		if (job.getBoolean("success")) {
			JSONArray arr = job.getJSONArray("result");
			for (int i = 0; i < arr.length(); i++) {
				items.add(GsonUtils.fromJson(arr.getJSONObject(i).toString(), CategoryInfoMore.class));
			}
		}
	}

	/** Lists the theme's products. */
	@Override
	protected void open(CategoryInfoMore theme) {
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("topCategory", "");
		intent.putExtra("secondCategory", theme.getCatid());
		intent.putExtra("name", theme.getTheme());
		intent.putExtra("loadtype", "class");
		startActivity(intent);
	}
}
