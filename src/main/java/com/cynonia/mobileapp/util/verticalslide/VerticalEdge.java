/*
 * Shared touch rule for CustScrollView and CustListView: on DOWN it stops the parent from
 * intercepting. On a move that pushes past the view's scroll end, it lifts that block so
 * DragLayout can take the drag.
 */
package com.cynonia.mobileapp.util.verticalslide;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * CustScrollView 与 CustListView 共用的判断：按下时请外层别拦截；拖动时若已滚到
 * 拖动方向的尽头（往上拖到底、往下拖到顶），就放手让外层拦截。
 */
final class VerticalEdge {

	private VerticalEdge() {
	}

	static void dispatch(View view, MotionEvent ev, float lastY) {
		ViewParent parent = view.getParent();
		if (parent == null) {
			return;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The block holds until it is lifted below; the parent clears it itself at the next
			// DOWN.
			parent.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			// 手指上移(dy<0)看能否继续向下滚，手指下移看能否继续向上滚
			if (dy < 0 && !view.canScrollVertically(1) || dy > 0 && !view.canScrollVertically(-1)) {
				// A move with dy = 0 never gets here, so a still finger keeps the block in place.
				parent.requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
	}
}
