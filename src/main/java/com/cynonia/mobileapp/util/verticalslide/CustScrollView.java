/*
 * Scrolls its content normally until the content's end is reached in the drag's direction, then
 * lets the enclosing DragLayout take the drag.
 */
package com.cynonia.mobileapp.util.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * DragLayout 第一页里的滚动控件：还能朝拖动方向滚动时自己滚；滚到顶或底以后，
 * 把继续的拖动交给 DragLayout 翻页。
 */
public class CustScrollView extends ScrollView {

	private float lastY;

	public CustScrollView(Context context) {
		super(context);
	}

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Must run before super handles the event, so that the parent's permission to intercept is
		// set first.
		VerticalEdge.dispatch(this, ev, lastY);
		lastY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}
}
