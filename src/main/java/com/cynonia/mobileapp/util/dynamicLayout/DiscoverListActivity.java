package com.cynonia.mobileapp.util.dynamicLayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;

/**
 * A discover page listing what the server answers (DiscoverMoreActivity's themes,
 * DiscoverThreeActivity's stores): loaded with a progress dialog, the empty words shown when the
 * answer holds none; a tap on an item opens it.
 */
public abstract class DiscoverListActivity<T> extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.empty_txt)
	TextView empty_txt;

	protected final List<T> items = new ArrayList<T>();
	private BaseAdapter adapter;

	/** Reads the server's answer into the items. */
	protected abstract void read(String answer) throws Exception;

	/** Opens the item. */
	protected abstract void open(T item);

	/** Shows the items in the list through the adapter; a tap opens the item. */
	protected void show(AbsListView list, BaseAdapter adapter) {
		this.adapter = adapter;
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(items.get(position));
			}
		});
	}

	/** Asks the server for the items. */
	protected void load(String url, RequestParams params) {
		showProgressDialog();
		TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				done();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					items.clear();
					if (!TextUtils.isEmpty(responseString)) {
						read(responseString);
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
		empty_txt.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
