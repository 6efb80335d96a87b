/*
 * Stacks its children one screen-height apart and scrolls between the first two as pages. A
 * vertical drag is taken from the children only when the content under the finger can scroll no
 * further that way. The drag moves the pages with the finger, and on release settle picks a page
 * and starts a Scroller slide. A frame runnable then drives that slide until it ends.
 */
package com.cynonia.mobileapp.util.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的拖动翻页布局（商品详情：上页基本信息，下页图文详情）。两个子控件各占满整个布局，
 * 上下排列。上页内容滚到底后继续上拉，拖过五分之一高度或快速上滑就翻到下页，并通知
 * ShowNextPageNotifier；下页内容在顶部时继续下拉，同样回到上页。拖得不够就弹回原页。
 */
public class DragLayout extends ViewGroup {

	/** 翻到下一页时的通知 */
	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	private static final int ANIMATION_MS = 400;

	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * Four times the system minimum, so only a clearly quick swipe switches pages without a long
	 * drag.
	 */
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private ShowNextPageNotifier nextPageListener;

	/** 当前页：0 上页，1 下页 */
	private int page;
	private float downX;
	private float downY;
	private float lastY;
	private boolean dragging;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setNextPageListener(ShowNextPageNotifier listener) {
		this.nextPageListener = listener;
	}

	/**
	 * Every child is made exactly as large as the layout, whatever mode the parent's spec uses.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i is placed i heights down, so page 1 begins exactly one layout height below
			// the top.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Snapping only when no slide is running keeps a relayout during the animation from making
		// it jump.
		if (scroller.isFinished()) {
			scrollTo(0, page * height);
		}
	}

	/**
	 * Each gesture starts from its own down point with no drag, which both onInterceptTouchEvent
	 * and onTouchEvent measure against.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			lastY = downY;
			dragging = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With fewer than two children it never intercepts; otherwise, while a slide runs, it
		// takes every event so the children cannot start scrolling.
		if (getChildCount() < 2 || !scroller.isFinished()) {
			return !scroller.isFinished();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// The move counts only when it passes the touch slop and is more vertical than
			// horizontal: with a slop of 8, dy = -30 and dx = 10 qualifies.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				// 上页往上拉且内容已到底，或下页往下拉且内容已到顶
				boolean next = page == 0 && dy < 0 && !canScroll(getChildAt(0), 1, ev);
				boolean back = page == 1 && dy > 0 && !canScroll(getChildAt(1), -1, ev);
				if (next || back) {
					dragging = true;
					// Restarting from this point keeps the first dragged frame from jumping by the
					// slop already travelled.
					lastY = ev.getY();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int height = getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Accepting DOWN here, when no child took it, keeps the rest of the gesture coming to
			// this layout.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// 跟手移动，只在两页之间
				int y = (int) (getScrollY() - (ev.getY() - lastY));
				scrollTo(0, Math.max(0, Math.min(height, y)));
			}
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The speed is in pixels per second, and it is negative when the finger moves up.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				settle(velocity);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** 松手后决定停在哪一页并滑过去 */
	private void settle(float velocity) {
		int height = getHeight();
		// For example, with a height of 1000 on page 0, a scrollY of 250 gives moved = 250, which
		// is over 200, so the target becomes page 1.
		int moved = Math.abs(getScrollY() - page * height);
		// The swipe must point away from the current page: upward, which is negative, on page 0,
		// and downward on page 1.
		boolean fling = page == 0 ? velocity < -minFlingVelocity : velocity > minFlingVelocity;
		int target = page;
		if (moved > height / 5 || fling) {
			target = 1 - page;
		}
		// Worked out before page is overwritten; the listener hears only of a move from page 0 to
		// page 1, right as the slide starts.
		boolean toNext = target == 1 && page == 0;
		page = target;
		scroller.startScroll(0, getScrollY(), 0, page * height - getScrollY(), ANIMATION_MS);
		postOnAnimation(step);
		if (toNext && nextPageListener != null) {
			nextPageListener.onDragNext();
		}
	}

	/** One frame of the slide to the chosen page; runs until the slide ends. */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Reposts itself each frame while the Scroller still has offsets, then stops.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	/** 触点下是否有能朝该方向（1 向下，-1 向上）继续滚动的控件 */
	private boolean canScroll(View page, int direction, MotionEvent ev) {
		// Converts the touch into the page's own coordinates, counting the layout's current
		// scroll.
		float x = ev.getX() + getScrollX() - page.getLeft();
		float y = ev.getY() + getScrollY() - page.getTop();
		return canScroll(page, direction, x, y);
	}

	private static boolean canScroll(View v, int direction, float x, float y) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Checked from the last child, which is drawn on top, and only for children whose
			// bounds hold the point.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float cx = x + group.getScrollX() - child.getLeft();
				float cy = y + group.getScrollY() - child.getTop();
				if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}
}
