/*
 * Shows a full-width wheel picker of the phone and email accounts passed in as a JSON string
 * extra, and reports the chosen one on the default EventBus. onCreate parses the extra into
 * jsonArray. initDatas then builds one label per entry in mProvinceDatas, so label i and JSON
 * entry i describe the same account. Wheel changes call updateCities, which stores the position in
 * mCurrentIndex. saveAddress reads jsonArray at that index to build a PhoneEmailSelectEvent.
 */
package com.cynonia.mobileapp.util.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.wheel.AbstractWheel;
import com.cynonia.mobileapp.util.wheel.AbstractWheelTextAdapter;
import com.cynonia.mobileapp.util.wheel.OnWheelChangedListener;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneEmailSelectWheelDialog extends SurveyFinalActivity implements OnWheelChangedListener {

	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;
	@ViewInject(click = "clickCancel", id = R.id.cancel_txt)
	TextView cancel_txt;// 取消
	@ViewInject(click = "saveAddress", id = R.id.complete_txt)
	TextView complete_txt;// 保存

	@ViewInject(id = R.id.id_province)
	WheelVerticalView mProvince;

	/**
	 * Wheel labels built by initDatas, one per element of jsonArray and in the same order.
	 */
	private String[] mProvinceDatas;
	private String mCurrentProviceName;
	/**
	 * Position of the selected wheel item, kept current by updateCities and used by saveAddress as
	 * an index into jsonArray.
	 */
	private int mCurrentIndex;
	private JSONArray jsonArray;// 账号元数据（手机/邮箱）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_email_wheel_view);
		Intent intent = getIntent();
		if (intent.hasExtra("datajarry")) {
			String datajarry = intent.getStringExtra("datajarry");
			// A malformed string is only logged by printStackTrace, so jsonArray keeps its
			// previous value.
			try {
				jsonArray = new JSONArray(datajarry);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Widens the window to the width returned by myapp.getScreenWidth() so the picker spans
		// the screen.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = myapp.getScreenWidth();
		getWindow().setAttributes(p);

		// The labels must exist before the adapter is built, because the adapter keeps this array
		// reference.
		initDatas();
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 添加change事件
		mProvince.addChangingListener(this);
		mProvince.setVisibleItems(7);
		// Records the initial selection so that saving works even if the wheel is never scrolled.
		updateCities();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentIndex = pCurrent;
		mCurrentProviceName = mProvinceDatas[pCurrent];
	}

	/**
	 * 解析账号的JSON数据，生成滚轮显示文字
	 */
	private void initDatas() {
		try {
			mProvinceDatas = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);
				String login_account = jsonP.getString("login_account");
				String login_type = jsonP.getString("login_type");
				String datastr = "";
				// For example {"login_type":"mobile","login_account":"x"} becomes "手机 x"; any
				// other type, such as "email", gets the 邮箱 prefix.
				if (login_type.equals("mobile")) {
					datastr = "手机 " + login_account;
				} else {
					datastr = "邮箱 " + login_account;
				}
				mProvinceDatas[i] = datastr;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 账号滚轮适配器
	 */
	public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

		// items
		private T items[];

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param items
		 *            the items
		 */
		public ArrayWheelAdapter(Context context, T items[]) {
			super(context);

			this.items = items;
		}

		@Override
		public CharSequence getItemText(int index) {
			// Out-of-range positions yield null text, and an item that is not a CharSequence falls
			// back to toString().
			if (index >= 0 && index < items.length) {
				T item = items[index];
				if (item instanceof CharSequence) {
					return (CharSequence) item;
				}
				return item.toString();
			}
			return null;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		}

	}

	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		private List<String> dlist;
		// Count of days to be shown
		private int daysCount;

		protected DayArrayAdapter(Context context, List<String> list) {
			super(context, R.layout.time_picker_custom_day, 0);
			dlist = list;
			daysCount = dlist.size();
			setItemTextResource(R.id.time2_weekday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
			weekday.setText(dlist.get(index));
			return view;
		}

		@Override
		public int getItemsCount() {
			return daysCount;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	public void saveAddress(View v) {
		try {
			// The wheel position works as an index here because mProvinceDatas and jsonArray share
			// indices; any failure is printed and the dialog stays open.
			JSONObject jsonP = jsonArray.getJSONObject(mCurrentIndex);// 当前选中的账号
			String login_account = jsonP.getString("login_account");
			String login_type = jsonP.getString("login_type");

			Event.PhoneEmailSelectEvent event = new Event.PhoneEmailSelectEvent();
			event.setTag("updatephoneemail");
			event.setSelectType(login_type);
			event.setSelectValue(login_account);
			// Subscribers receive the type and account under the tag "updatephoneemail", and the
			// screen closes only after the post.
			EventBus.getDefault().post(event);
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void clickCancel(View v) {
		finish();
	}

}
