package com.cynonia.mobileapp.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.http.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the points centre: a list of what points buy, loaded from the server, each line with
 * its picture, name, description, price in points and an exchange button. The pages say where
 * the list comes from, how a line shows and what the exchange does.
 */
public abstract class IntegralListFragment<T> extends BaseFragment {

	protected final List<T> items = new ArrayList<T>();
	protected ListView listView;
	protected TextView emptyTxt;
	private final ItemAdapter adapter = new ItemAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.integral_list_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list_view);
		emptyTxt = (TextView) view.findViewById(R.id.empty_txt);
		listView.setAdapter(adapter);
		load();
	}

	/** A page showing the tag it is given. */
	protected static <F extends IntegralListFragment<?>> F withTag(F fragment, String tag) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getFragmentName() {
		return getClass().getSimpleName();
	}

	/** The list's address (path under /customize/control/). */
	protected abstract String path();

	/** The call's parameters. */
	protected abstract RequestParams params();

	/** The key of the answer's list. */
	protected abstract String listKey();

	/** A line of the answer as an item. */
	protected abstract T parse(JSONObject job);

	/** Fills a line: its picture, name, description and points. */
	protected abstract void bind(LineHolder holder, T item);

	/** The exchange button of a line was tapped. */
	protected abstract void exchange(T item);

	/** The address of a call: its path under /customize/control/, with the session. */
	private String url(String path) {
		return "http://" + myapp.getIpaddress() + "/customize/control/" + path + ";jsessionid=" + myapp.getSessionId();
	}

	/** What an exchange makes of the server's answer. */
	protected interface Answer {
		void read(JSONObject job);
	}

	/** Posts an exchange call (path under /customize/control/); the progress dialog shows until it is answered. */
	protected void post(String path, RequestParams params, final Answer answer) {
		showProgressDialog();
		TwitterRestClient.post(url(path), params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					answer.read(new JSONObject(responseString));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}
		});
	}

	/** Loads the list again. */
	public void load() {
		TwitterRestClient.post(url(path()), params(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject job = new JSONObject(responseString);
					items.clear();
					if ("success".equals(job.optString("result"))) {
						JSONArray arr = job.getJSONArray(listKey());
						for (int i = 0; i < arr.length(); i++) {
							items.add(parse(arr.getJSONObject(i)));
						}
					}
					adapter.notifyDataSetChanged();
					emptyTxt.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/** The views of a line. */
	protected static class LineHolder {
		public ImageView item_img;
		public TextView item_name_txt;
		public TextView item_desc_txt;
		public TextView item_point_txt;
		public TextView exchange_btn;
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public T getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LineHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.integral_item, parent, false);
				holder = new LineHolder();
				holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.item_name_txt = (TextView) convertView.findViewById(R.id.item_name_txt);
				holder.item_desc_txt = (TextView) convertView.findViewById(R.id.item_desc_txt);
				holder.item_point_txt = (TextView) convertView.findViewById(R.id.item_point_txt);
				holder.exchange_btn = (TextView) convertView.findViewById(R.id.exchange_btn);
				convertView.setTag(holder);
			} else {
				holder = (LineHolder) convertView.getTag();
			}
			final T item = getItem(position);
			bind(holder, item);
			holder.exchange_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exchange(item);
				}
			});
			return convertView;
		}
	}

	/** Shows a picture the server names by its path. */
	protected void showImage(String path, ImageView view) {
		if (path == null || path.length() == 0) {
			view.setImageResource(R.drawable.default_waterfall);
		} else {
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : myapp.getImageAddress() + path, view);
		}
	}
}
