/*
 * Runs as an activity whose window onCreate widens to the screen. onCreate reads the whole area
 * tree once into provinces, fills the province wheel and calls updateCities, which cascades into
 * updateDistricts so all three wheels start at their first item. The province and city wheels
 * report changes to onChanged, which reruns that cascade from the changed level. The district
 * wheel has no listener; its position is only read in saveArea. Three TextWheelAdapter instances
 * hold the names, and districtIds stays index-aligned with the district adapter's items, which
 * saveArea relies on.
 */
package com.cynonia.mobileapp.util.dialog;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.datawidget.OnWheelChangedListener;
import com.cynonia.mobileapp.util.datawidget.WheelView;
import com.cynonia.mobileapp.util.datawidget.WheelViewAdapter;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省市区
 * <p>
 * Province, city and district wheels filled from the city_json.json asset (provinces, each with
 * its cities under "two", each with its districts under "sec" and their "regionid"). Turning a
 * wheel refills the wheels to its right. Done posts a UserEditEvent tagged "updatecityaddress"
 * with the three names and the district's region id; cancel or an outside touch only closes.
 */
public class LocalAreaWheelDialog extends SurveyFinalActivity implements OnWheelChangedListener {

	/**
	 * Views are bound through afinal's ViewInject; the click values name methods of this class, so
	 * saveArea and clickCancel must keep these names.
	 */
	@ViewInject(id = R.id.id_province)
	WheelView mProvince;
	@ViewInject(id = R.id.id_city)
	WheelView mCity;
	@ViewInject(id = R.id.id_district)
	WheelView mDistrict;
	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;
	@ViewInject(click = "clickCancel", id = R.id.cancel_txt)
	TextView cancel_txt;
	@ViewInject(click = "saveArea", id = R.id.complete_txt)
	TextView complete_txt;

	/**
	 * Starts as an empty array so lookups work before loading; onCreate replaces it with
	 * loadAreas' result.
	 */
	private JSONArray provinces = new JSONArray();
	private final TextWheelAdapter provinceAdapter = new TextWheelAdapter();
	private final TextWheelAdapter cityAdapter = new TextWheelAdapter();
	private final TextWheelAdapter districtAdapter = new TextWheelAdapter();
	/** Region id of each district shown in the district wheel. */
	private final List<String> districtIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_area_wheel_view);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Stretches the dialog window to the full screen width.
		p.width = myapp.getScreenWidth();
		getWindow().setAttributes(p);

		// loadAreas gives an empty array on any read or parse error, so the wheels then stay empty
		// instead of the screen failing.
		provinces = loadAreas();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < provinces.length(); i++) {
			// optString gives "" when localname is missing, so such a province still takes a row.
			names.add(provinces.optJSONObject(i).optString("localname"));
		}
		provinceAdapter.setItems(names);
		mProvince.setViewAdapter(provinceAdapter);
		mCity.setViewAdapter(cityAdapter);
		mDistrict.setViewAdapter(districtAdapter);
		// Seven rows of each wheel are visible at once.
		mProvince.setVisibleItems(7);
		mCity.setVisibleItems(7);
		mDistrict.setVisibleItems(7);
		// The district wheel gets no changing listener, since moving it refills nothing.
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		// Fills the city and district wheels for province 0 before the first draw.
		updateCities();
	}

	/** The areas of the city_json.json asset; none when it can't be read. */
	private JSONArray loadAreas() {
		try {
			InputStream is = getAssets().open("city_json.json");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Copies the asset in 1024-byte chunks until read returns -1 at its end.
				for (int len; (len = is.read(buf)) != -1;) {
					out.write(buf, 0, len);
				}
				// The bytes are decoded as GBK, so the asset must be saved in that encoding for
				// its names to read correctly.
				return new JSONArray(new String(out.toByteArray(), "gbk"));
			} finally {
				// Closing in finally also runs when the JSON parse throws.
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONArray();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A new province refills the cities and then the districts; a new city refills only the
		// districts.
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}

	private JSONArray citiesOfProvince() {
		// An index past the end, such as 0 when no provinces loaded, makes optJSONObject return
		// null, and an empty array is returned.
		JSONObject province = provinces.optJSONObject(mProvince.getCurrentItem());
		// optJSONArray returns null when the province has no "two" array, so callers check the
		// result for null.
		return province == null ? new JSONArray() : province.optJSONArray("two");
	}

	/** Fills the city wheel with the current province's cities, from the first. */
	private void updateCities() {
		JSONArray cities = citiesOfProvince();
		List<String> names = new ArrayList<String>();
		for (int i = 0; cities != null && i < cities.length(); i++) {
			names.add(cities.optJSONObject(i).optString("localname"));
		}
		cityAdapter.setItems(names);
		// Going back to the first city keeps the index valid for the new list, which may be
		// shorter than the old one.
		mCity.setCurrentItem(0);
		updateDistricts();
	}

	/** Fills the district wheel with the current city's districts, from the first. */
	private void updateDistricts() {
		JSONArray cities = citiesOfProvince();
		// Each level may be missing: no cities, no city at this index or no "sec" array all leave
		// the district wheel empty.
		JSONObject city = cities == null ? null : cities.optJSONObject(mCity.getCurrentItem());
		JSONArray districts = city == null ? null : city.optJSONArray("sec");
		List<String> names = new ArrayList<String>();
		// Cleared and refilled in step with names, so district row i has its region id at
		// districtIds.get(i).
		districtIds.clear();
		for (int i = 0; districts != null && i < districts.length(); i++) {
			JSONObject district = districts.optJSONObject(i);
			names.add(district.optString("localname"));
			districtIds.add(district.optString("regionid"));
		}
		districtAdapter.setItems(names);
		// Back to the first district so the index fits the new list.
		mDistrict.setCurrentItem(0);
	}

	/**
	 * Any touch no child view consumes closes the picker without posting.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true marks the touch as handled.
		return true;
	}

	// 保存数据
	public void saveArea(View v) {
		// No districts means no region id to send, so the picker closes without posting; this
		// covers a province or city with none.
		if (districtAdapter.getItemsCount() == 0) {
			finish();
			return;
		}
		int district = mDistrict.getCurrentItem();
		Event.UserEditEvent event = new Event.UserEditEvent();
		event.setTag("updatecityaddress");
		// getText returns "" for an index outside its list, so the names never come back null.
		event.setmCurrentProviceName(provinceAdapter.getText(mProvince.getCurrentItem()));
		event.setmCurrentCityName(cityAdapter.getText(mCity.getCurrentItem()));
		event.setmCurrentAreName(districtAdapter.getText(district));
		// Same index as the district name above, so the id matches the name shown.
		event.setAreid(districtIds.get(district));
		EventBus.getDefault().post(event);
		finish();
	}

	public void clickCancel(View v) {
		finish();
	}

	/** Items of a wheel: one centred line of text each. */
	private class TextWheelAdapter implements WheelViewAdapter {

		/**
		 * Wheels register their observers here; setItems notifies them so each wheel redraws with
		 * its new list.
		 */
		private final DataSetObservable observable = new DataSetObservable();
		private List<String> items = new ArrayList<String>();

		void setItems(List<String> items) {
			// Keeps the caller's list itself rather than a copy; each update passes a fresh list.
			this.items = items;
			observable.notifyChanged();
		}

		String getText(int index) {
			// Out-of-range indexes give "", for example index 0 of an empty list.
			return index >= 0 && index < items.size() ? items.get(index) : "";
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Reuses convertView when it is a TextView, else builds a styled one; the text is set
			// either way.
			TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
			view.setText(getText(index));
			return view;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Blank row for wheel positions that have no item.
			TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
			view.setText("");
			return view;
		}

		private TextView newTextView() {
			TextView view = new TextView(LocalAreaWheelDialog.this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setSingleLine();
			// 16sp single-line text in opaque dark grey, padded 8dp on every side through dp2px.
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view.setTextColor(0xFF333333);
			int padding = dp2px(8);
			view.setPadding(padding, padding, padding, padding);
			return view;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
