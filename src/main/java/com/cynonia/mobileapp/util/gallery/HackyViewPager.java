/*
 * A ViewPager whose touch entry points return false when the superclass throws
 * IllegalArgumentException, so the bad event is dropped and the gesture does not crash.
 */
package com.cynonia.mobileapp.util.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片画廊的翻页控件。页内图片可双指缩放，多指手势在 ViewPager 里偶尔会因指针索引失效
 * 抛出 IllegalArgumentException；这里吞掉这种异常，当作没有拦截、没有处理。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting leaves the event with the child page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
