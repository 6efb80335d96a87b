/*
 * Wheel picker for choosing a skin type from a fixed label array. onCreate sizes the window to the
 * screen width and attaches the labels to a vertical wheel showing seven rows. When the complete
 * button is pressed, saveMySkin reads the wheel's current index and posts the matching label and
 * index in a UserEditEvent tagged "updatemyskin". After posting, the activity closes. Cancel and
 * unhandled touches close without posting.
 */
package com.cynonia.mobileapp.util.dialog;

import android.content.Context;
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
 * 选择肤质
 */
public class MySkinWheelDialog extends SurveyFinalActivity
		implements OnWheelChangedListener {
	@ViewInject(id = R.id.id_myskin)
	WheelVerticalView mSkin;

	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;
	/**
	 * The fixed choices, and their order defines the index sent in the event.
	 */
	private String mMySkinDatas[] = new String[] { "干性皮肤", "中性皮肤", "混合性偏干皮肤",
			"混合型偏油皮肤", "外油内干皮肤", "油性皮肤" };
	/**
	 * The click attribute binds the named method of this activity to the view as its click
	 * handler.
	 */
	@ViewInject(click = "clickCancel", id = R.id.cancel_txt)
	TextView cancel_txt;
	@ViewInject(click = "saveMySkin", id = R.id.complete_txt)
	TextView complete_txt;

	private String mCurrentSkinName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myskin_wheel_view);

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Makes the dialog window span the screen width from myapp.
		p.width = myapp.getScreenWidth();
		getWindow().setAttributes(p); // 设置生效

		mSkin.setViewAdapter(new ArrayWheelAdapter<String>(this, mMySkinDatas));
		// 添加change事件
		mSkin.addChangingListener(this);
		// 设置可见条目数量
		mSkin.setVisibleItems(7);
	}

	/**
	 * Any touch the activity receives directly, not taken by a view, dismisses the picker.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Registered as a change listener but does nothing, because the selection is taken on save.
	 */
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

	}

	// 保存数据
	public void saveMySkin(View v) {
		// With six labels, a current item of 2 sends the third label with index 2.
		int pCurrent = mSkin.getCurrentItem();
		mCurrentSkinName = mMySkinDatas[pCurrent];
		Event.UserEditEvent event = new Event.UserEditEvent();
		event.setTag("updatemyskin");
		event.setmCurrentSkinName(mCurrentSkinName);
		event.setIndex(pCurrent);
		EventBus.getDefault().post(event);

		finish();
	}

	public void clickCancel(View v) {
		finish();
	}

	/**
	 * Returns each array item as wheel text, as the item itself or through toString(). Indexes
	 * outside the array give null.
	 */
	public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
		// 条目内容
		private T[] items;

		// 参数：上下文，条目内容
		public ArrayWheelAdapter(Context context, T[] items) {
			super(context);

			this.items = items;
		}

		// 返回指定条目的文本
		@Override
		public CharSequence getItemText(int index) {
			// Index -1 or 6 on the six-item array returns null instead of reading the array.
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
}
