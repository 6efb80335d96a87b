package com.cynonia.mobileapp.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Picker of the contact form's enquiry: the "type" extra says which of its three levels to
 * offer ("one": the enquiry type; "two": the topic, after "onetag"; "three": the class of the
 * topic in "twotag"). Done posts a SaSaContactUsEvent tagged "setItemTextView" with the level
 * and the chosen text; cancel or a touch outside only closes.
 */
public class SelectClassWheelDialog extends SurveyFinalActivity implements OnWheelChangedListener {

	/** Level one: the enquiry types; the first is the one the contact form offers topics for. */
	private static final String[] TYPES = { "网店销售服务", "门店服务", "会员服务", "其他查询" };

	/** Level two: the topics. */
	private static final String[] TOPICS = { "订单查询", "付款问题", "配送问题", "退换货" };

	/** Level three: the classes of each topic, in the order of TOPICS. */
	private static final String[][] CLASSES = {
			{ "订单状态", "修改订单", "取消订单" },
			{ "付款失败", "重复付款", "发票" },
			{ "配送时间", "配送地区", "运费" },
			{ "退货申请", "换货申请", "退款进度" } };

	@ViewInject(id = R.id.id_class)
	WheelVerticalView mClass;

	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;

	@ViewInject(click = "clickCancel", id = R.id.cancel_txt)
	TextView cancel_txt;

	@ViewInject(click = "saveClass", id = R.id.complete_txt)
	TextView complete_txt;

	private String type;
	private String[] mClassDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_class_wheel_view);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = myapp.getScreenWidth();
		getWindow().setAttributes(p);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if ("two".equals(type)) {
			mClassDatas = TOPICS;
		} else if ("three".equals(type)) {
			mClassDatas = CLASSES[topicIndex(intent.getStringExtra("twotag"))];
		} else {
			type = "one";
			mClassDatas = TYPES;
		}
		mClass.setViewAdapter(new ArrayWheelAdapter(this, mClassDatas));
		mClass.addChangingListener(this);
		mClass.setVisibleItems(5);
	}

	/** The topic's index in TOPICS; the first topic's when it is none of them. */
	private static int topicIndex(String topic) {
		for (int i = 0; i < TOPICS.length; i++) {
			if (TOPICS[i].equals(topic)) {
				return i;
			}
		}
		return 0;
	}

	/** A touch outside the panel closes the picker. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	}

	/** Posts the chosen text for this level and closes. */
	public void saveClass(View v) {
		Event.SaSaContactUsEvent event = new Event.SaSaContactUsEvent();
		event.setTag("setItemTextView");
		event.setType(type);
		event.setValue(mClassDatas[mClass.getCurrentItem()]);
		EventBus.getDefault().post(event);
		finish();
	}

	public void clickCancel(View v) {
		finish();
	}

	/** The wheel's rows: the texts of the array. */
	private static class ArrayWheelAdapter extends AbstractWheelTextAdapter {

		private final String[] items;

		ArrayWheelAdapter(Context context, String[] items) {
			super(context);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return index >= 0 && index < items.length ? items[index] : null;
		}
	}
}
