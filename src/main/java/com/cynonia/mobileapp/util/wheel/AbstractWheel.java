package com.cynonia.mobileapp.util.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel pickers. It keeps the adapter, the current item (the one nearest the centre),
 * the scroll offset from it and the changing listeners, holds the item views around the current
 * item as children, and turns drags, flings and taps along its axis into scrolling that always
 * comes to rest on an item. A subclass measures, places and decorates the items along its axis.
 */
public abstract class AbstractWheel extends ViewGroup {

	/** Duration of the scroll that settles on an item, in milliseconds. */
	private static final int SETTLE_DURATION = 250;
	/** Delay between two steps of a scroll animation, in milliseconds. */
	private static final int FRAME_DELAY = 15;
	/** Rows shown until setVisibleItems is called. */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/** Pixels scrolled past the centre of the current item, towards higher indexes if positive. */
	private int scrollOffset = 0;
	/** Index of the item shown by the first child. */
	private int firstItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downMotion;
	private float lastMotion;
	private boolean touching;
	private boolean dragging;
	private boolean wasScrolling;

	/** Moves the wheel one step along the running scroll, and settles it when that ends. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setPosition(scroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
			} else if (!touching && scrollOffset != 0) {
				settle();
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Sets the adapter giving the items and shows them. The current item is kept when still in
	 * range, else it becomes the last item (listeners are told) or 0 for no items.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		stopScrolling();
		scrollOffset = 0;
		int oldItem = currentItem;
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		rebuildItems(false);
		requestLayout();
		invalidate();
		if (oldItem != currentItem) {
			notifyChangingListeners(oldItem, currentItem);
		}
	}

	/**
	 * Sets how many rows the wheel is tall (at least 1).
	 */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuildItems(true);
		requestLayout();
		invalidate();
	}

	/**
	 * Returns the count of rows the wheel is tall.
	 */
	protected int getVisibleItems() {
		return visibleItems;
	}

	/**
	 * Returns the index of the item at the centre, or 0 when there are no items.
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Adds a listener told of every change of the current item.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Tells the changing listeners the current item went from oldValue to newValue.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		OnWheelChangedListener[] listeners = changingListeners
				.toArray(new OnWheelChangedListener[changingListeners.size()]);
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * Returns the count of items, 0 without an adapter.
	 */
	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Returns the pixels scrolled past the current item's centre.
	 */
	protected int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Returns the index of the item shown by the first child.
	 */
	protected int getFirstItem() {
		return firstItem;
	}

	/** Returns the size of one item along the axis, 0 before measuring. */
	protected abstract int getItemSize();

	/** Returns the position of the wheel's centre along the axis, in view coordinates. */
	protected abstract int getCenter();

	/** Returns the event's coordinate along the axis. */
	protected abstract float getMotion(MotionEvent event);

	/** Returns the tracked velocity along the axis. */
	protected abstract float getVelocity(VelocityTracker tracker);

	/** Measures an item view to one row of the measured wheel. */
	protected abstract void measureItem(View item);

	/** Places the children for the current item and scroll offset. */
	protected abstract void layoutItems();

	/**
	 * Makes the children the views of the items from half the rows plus one above the current
	 * item to as many below it, so a scrolled wheel shows no gap. With keep, views of items
	 * still in range stay and the others are given back to the adapter to fill again.
	 */
	private void rebuildItems(boolean keep) {
		int oldFirst = firstItem;
		int oldCount = getChildCount();
		View[] oldViews = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			oldViews[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = getItemsCount();
		firstItem = 0;
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2 + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		firstItem = first;
		List<View> spare = new ArrayList<View>();
		if (keep) {
			for (int i = 0; i < oldCount; i++) {
				if (oldFirst + i < first || oldFirst + i > last) {
					spare.add(oldViews[i]);
				}
			}
		}
		boolean measured = getMeasuredWidth() > 0 && getItemSize() > 0;
		for (int index = first; index <= last; index++) {
			View convertView = null;
			if (keep && index >= oldFirst && index < oldFirst + oldCount) {
				convertView = oldViews[index - oldFirst];
			} else if (!spare.isEmpty()) {
				convertView = spare.remove(spare.size() - 1);
			}
			View view = viewAdapter.getItem(index, convertView, this);
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(view, -1, params, true);
			if (measured) {
				measureItem(view);
			}
		}
	}

	/**
	 * Returns the scroll position: pixels from item 0's centre to the wheel's centre.
	 */
	private int getPosition() {
		return currentItem * getItemSize() + scrollOffset;
	}

	/**
	 * Returns the index of the item nearest a scroll position.
	 */
	private int nearestItem(int position) {
		int itemSize = getItemSize();
		int count = getItemsCount();
		if (itemSize <= 0 || count == 0) {
			return currentItem;
		}
		int item = (Math.max(0, position) + itemSize / 2) / itemSize;
		return Math.min(item, count - 1);
	}

	/**
	 * Moves the wheel to a scroll position, kept within the items. The item nearest the centre
	 * becomes the current one, and the listeners are told when that changes it.
	 */
	private void setPosition(int position) {
		int itemSize = getItemSize();
		int count = getItemsCount();
		if (itemSize <= 0 || count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, (count - 1) * itemSize));
		int item = nearestItem(position);
		scrollOffset = position - item * itemSize;
		int oldItem = currentItem;
		if (item != oldItem) {
			currentItem = item;
			rebuildItems(true);
		}
		layoutItems();
		invalidate();
		if (item != oldItem) {
			notifyChangingListeners(oldItem, item);
		}
	}

	/**
	 * Scrolls smoothly to a scroll position.
	 */
	private void scrollToPosition(int position) {
		int start = getPosition();
		stopScrolling();
		if (position != start) {
			scroller.startScroll(0, start, 0, position - start, SETTLE_DURATION);
			post(scrollStep);
		}
	}

	/**
	 * Stops a running scroll where it is.
	 */
	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
	}

	/**
	 * Scrolls smoothly onto the item nearest the centre.
	 */
	private void settle() {
		if (getItemSize() > 0 && getItemsCount() > 0) {
			scrollToPosition(nearestItem(getPosition()) * getItemSize());
		}
	}

	/**
	 * Flings with a velocity in pixels per second towards higher indexes if positive, ending
	 * on an item.
	 */
	private void fling(int velocity) {
		int itemSize = getItemSize();
		int count = getItemsCount();
		if (itemSize <= 0 || count == 0) {
			return;
		}
		stopScrolling();
		scroller.fling(0, getPosition(), 0, velocity, 0, 0, 0, (count - 1) * itemSize);
		scroller.setFinalY(nearestItem(scroller.getFinalY()) * itemSize);
		post(scrollStep);
	}

	/**
	 * A wheel taken off the screen stops scrolling; the current item stays the nearest one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		stopScrolling();
		super.onDetachedFromWindow();
	}

	/**
	 * The wheel takes every touch itself; the item views get none.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * A drag moves the items with the finger; on release a fast one flings, a slow one settles
	 * on the nearest item. A tap on a still wheel scrolls to the tapped item; a tap stopping a
	 * moving wheel settles it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float motion = getMotion(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			dragging = false;
			wasScrolling = !scroller.isFinished() || scrollOffset != 0;
			stopScrolling();
			downMotion = motion;
			lastMotion = motion;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(motion - downMotion) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int delta = (int) (lastMotion - motion);
				if (delta != 0) {
					setPosition(getPosition() + delta);
					lastMotion -= delta;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocity = getVelocity(velocityTracker);
				if (Math.abs(velocity) > minFlingVelocity) {
					fling((int) -velocity);
				} else {
					settle();
				}
			} else if (wasScrolling) {
				settle();
			} else {
				tapAt(motion);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			releaseVelocityTracker();
			settle();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Scrolls to the item under a tap.
	 */
	private void tapAt(float motion) {
		int itemSize = getItemSize();
		if (itemSize <= 0 || getItemsCount() == 0) {
			return;
		}
		int position = getPosition() + (int) (motion - getCenter());
		scrollToPosition(nearestItem(position) * itemSize);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}
}
