/*
 * Full-width wheel picker for choosing a delivery method for one slip. onCreate reads the
 * "shippinglist" and "slipid" extras and fills the label array with each shipping entry's name, in
 * list order. It then hands the labels to the vertical wheel. Since each label sits at the same
 * position as its entry, saveMySkin posts the shipping object at the wheel's current index,
 * together with the slip id, in an event tagged "updateShipping". Cancel and any unhandled touch
 * close without posting.
 */
package com.cynonia.mobileapp.util.dialog;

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
import com.cynonia.mobileapp.util.dataobject.SasaBBCShipping;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.wheel.AbstractWheel;
import com.cynonia.mobileapp.util.wheel.AbstractWheelTextAdapter;
import com.cynonia.mobileapp.util.wheel.OnWheelChangedListener;
import com.cynonia.mobileapp.util.wheel.WheelVerticalView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 配送方式
 */
public class BBCCheckoutShippingWheelDialog extends SurveyFinalActivity
		implements OnWheelChangedListener {
	@ViewInject(id = R.id.id_myskin)
	WheelVerticalView mSkin;

	@ViewInject(id = R.id.exit_layout2)
	LinearLayout layout;
	/**
	 * Overwritten in onCreate with the shipping names, so these defaults are never shown.
	 */
	private String mMySkinDatas[] = new String[] { "干性皮肤", "中性皮肤", "混合性偏干皮肤",
			"混合型偏油皮肤", "外油内干皮肤", "油性皮肤" };
	@ViewInject(click = "clickCancel",id = R.id.cancel_txt)
	TextView cancel_txt;
	@ViewInject(click = "saveMySkin", id = R.id.complete_txt)
	TextView complete_txt;

	private String mCurrentSkinName;
    private List<SasaBBCShipping> shippinglist;
    /**
     * Passed back unchanged in the event so the receiver knows which slip the chosen shipping
     * applies to.
     */
    private String slipid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myskin_wheel_view);
		Intent intent=getIntent();
		// The list extra must be present and hold SasaBBCShipping items, because size() is called
		// on it right after.
		shippinglist=(List<SasaBBCShipping>) intent.getSerializableExtra("shippinglist");
		slipid=intent.getStringExtra("slipid");
		mMySkinDatas=new String[shippinglist.size()];
		for(int i=0;i<shippinglist.size();i++){
			SasaBBCShipping shipping=shippinglist.get(i);
			mMySkinDatas[i]=shipping.getDt_name();
		}
		
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Width is set through the window attributes so the picker spans the whole screen.
		p.width = myapp.getScreenWidth();
		getWindow().setAttributes(p); // 设置生效

		mSkin.setViewAdapter(new ArrayWheelAdapter<String>(this, mMySkinDatas));
		// 添加change事件
		mSkin.addChangingListener(this);
		// 设置可见条目数量
		mSkin.setVisibleItems(7);
	}

	/**
	 * A touch that no child view handled, for example outside the content, ends the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Scrolling triggers nothing. The selected entry is read when the complete button is pressed.
	 */
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

	}

	// 保存数据
	public void saveMySkin(View v) {
		// The wheel's current position is used as an index into shippinglist. If the wheel rests
		// on item 1, the second shipping entry is sent.
		int pCurrent = mSkin.getCurrentItem();
		mCurrentSkinName = mMySkinDatas[pCurrent];
		Event.DeliveryAddressEvent event = new Event.DeliveryAddressEvent();
				event.setTag("updateShipping");
				event.setShipping(shippinglist.get(pCurrent));
				event.setSlipId(slipid);
			EventBus.getDefault().post(event);

		finish();
	}
	
	public void clickCancel(View v){
		finish();
	}

	/**
	 * Wraps an array so the wheel can ask for item count and item text. Out-of-range indexes give
	 * null text.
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
			// The bounds check keeps indexes outside 0 to length-1 from reaching the array.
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
