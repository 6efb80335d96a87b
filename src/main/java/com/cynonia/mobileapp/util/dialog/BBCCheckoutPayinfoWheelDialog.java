/*
 * Full-width wheel picker for choosing a payment method from a list passed in by the launching
 * screen. onCreate reads the "payinfolist" extra and copies each payment name into the label array
 * in the same order, then gives those labels to the vertical wheel. Because labels and list share
 * positions, saveMySkin posts the payment object and its index for the wheel's current item,
 * tagged "updatePayinfo", and then closes. Cancel, and any touch the activity itself receives,
 * close without posting.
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
import com.cynonia.mobileapp.util.dataobject.SasaBBCPayInfo;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.wheel.AbstractWheel;
import com.cynonia.mobileapp.util.wheel.AbstractWheelTextAdapter;
import com.cynonia.mobileapp.util.wheel.OnWheelChangedListener;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class BBCCheckoutPayinfoWheelDialog extends SurveyFinalActivity
		implements OnWheelChangedListener {
	@ViewInject(id = R.id.id_myskin)
	WheelVerticalView mSkin;

	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;
	/**
	 * These starting labels are replaced in onCreate by the payment names.
	 */
	private String mMySkinDatas[] = new String[] { "干性皮肤", "中性皮肤", "混合性偏干皮肤",
			"混合型偏油皮肤", "外油内干皮肤", "油性皮肤" };
	@ViewInject(click = "clickCancel",id = R.id.cancel_txt)
	TextView cancel_txt;
	@ViewInject(click = "saveMySkin", id = R.id.complete_txt)
	TextView complete_txt;

	private String mCurrentSkinName;

	private List<SasaBBCPayInfo> payinfolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myskin_wheel_view);
		// The extra must be present and hold SasaBBCPayInfo items, because the next line calls
		// size() on it.
		payinfolist=(List<SasaBBCPayInfo>) getIntent()
				.getSerializableExtra("payinfolist");
		mMySkinDatas=new String[payinfolist.size()];
		for (int i = 0; i < payinfolist.size(); i++) {
			SasaBBCPayInfo payinfo = payinfolist.get(i);
			mMySkinDatas[i] = payinfo.getPayment_name();
		}
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Stretches the window to the screen width from myapp.
		p.width = myapp.getScreenWidth();
		getWindow().setAttributes(p); // 设置生效

		mSkin.setViewAdapter(new ArrayWheelAdapter<String>(this, mMySkinDatas));
		// 添加change事件
		mSkin.addChangingListener(this);
		// 设置可见条目数量
		mSkin.setVisibleItems(7);
	}

	/**
	 * Only touches that no view consumed reach here, and any of them closes the picker.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Wheel movement is ignored. The choice is read only when saveMySkin runs.
	 */
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

	}

	// 保存数据
	public void saveMySkin(View v) {
		// This index selects from both the labels and payinfolist. With three methods, index 2
		// gives the third name and the third payment object.
		int pCurrent = mSkin.getCurrentItem();
		mCurrentSkinName = mMySkinDatas[pCurrent];
		Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
		event.setTag("updatePayinfo");
		event.setPayinfo(payinfolist.get(pCurrent));
		event.setIndex(pCurrent);
			EventBus.getDefault().post(event);

		finish();
	}
	
	public void clickCancel(View v){
		finish();
	}

	/**
	 * Adapts an array to the wheel by index. In-range items return their text, using toString()
	 * for items that are not CharSequence, and any other index returns null.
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
			// With 4 items, index 3 returns the fourth label, while -1 and 4 return null.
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
