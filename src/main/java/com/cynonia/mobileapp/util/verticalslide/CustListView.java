/*
 * Lets a list scroll normally and, once it is at the edge in the drag's direction, allows
 * DragLayout to take over the pull.
 */
package com.cynonia.mobileapp.util.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * DragLayout 第二页里的列表：还能朝拖动方向滚动时自己滚；滚到顶以后，
 * 把继续下拉交给 DragLayout 回到第一页。
 */
public class CustListView extends ListView {

	private float lastY;

	public CustListView(Context context) {
		super(context);
	}

	public CustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Compared with the previous event's Y; on DOWN the value is not used.
		VerticalEdge.dispatch(this, ev, lastY);
		// Saved after the check, so the first MOVE is measured against the DOWN point.
		lastY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}
}
