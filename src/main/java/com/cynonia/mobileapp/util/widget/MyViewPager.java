/*
 * Keeps each touch for its own paging from the down event, and lets the outer scroller take it
 * once a move has gone farther vertically than horizontally from the down point.
 */
package com.cynonia.mobileapp.util.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可上下滚动页面里的图片翻页控件：横向拖动时不让外层滚动控件抢走手势。
 */
public class MyViewPager extends ViewPager {

	private float downX;
	private float downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向为主的拖动交还给外层
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// Once it is handed back, the parent may take the gesture for good, and only the
				// next down claims it again.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
