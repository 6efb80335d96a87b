/*
 * Shows a full-width popup at the bottom of the screen with a comment field, a submit button and
 * an emoji image, using click and focus listeners supplied by the caller. The constructor inflates
 * the layout, wires those listeners and sets size, focus, animation and background on the window.
 * A touch listener on the root view closes the popup when a finger lifts above the comment area.
 * Before dismissing, it posts a "closediv" event on the default EventBus so other screens can
 * react to the close.
 */
package com.cynonia.mobileapp.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

public class AddCommentWindow extends PopupWindow {

	private Button addCommentBtn;
	/**
	 * Public, so the code that opens the popup can read or clear the typed text directly.
	 */
	public EditText addCommentET;
	private View mMenuView;
	private ImageView emoji_image;
	
	public AddCommentWindow(Activity context, View.OnClickListener itemsOnClick,
							 View.OnFocusChangeListener etFocusChange) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
										  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the window's own width and height settings below decide
		// its size.
		mMenuView = inflater.inflate(R.layout.alert_dialog_addcomment, null);

		addCommentET = (EditText) mMenuView.findViewById(R.id.addComment_et);
		addCommentBtn = (Button) mMenuView.findViewById(R.id.addComment_btn);
		emoji_image= (ImageView)mMenuView.findViewById(R.id.emoji_image);
		// 设置评论按钮监听
		addCommentET.setOnFocusChangeListener(etFocusChange);
		addCommentBtn.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#e0000000"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch Y is relative to mMenuView, and getTop() of the comment layout uses
				// the same frame. If the layout's top is 600 px, a lift at y=400 closes the popup
				// and a lift at y=650 keeps it open.
				int height = mMenuView.findViewById(R.id.addComment_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {// 上面
						// The event is posted before dismiss(), so subscribers hear about the
						// close in the same touch handling pass.
						Event.ProductDetailedImageClickEvent eventclick = new Event.ProductDetailedImageClickEvent();
						eventclick.setTag("closediv");
						EventBus.getDefault().post(eventclick);
						dismiss();
					}
				}
				// Every touch that reaches the root view is consumed here, including down and move
				// events that never close the popup.
				return true;
			}
		});

	}

}
