package com.cynonia.mobileapp.util.datawidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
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
 * Vertical wheel picker over a WheelViewAdapter: setVisibleItems rows tall (unless its height is
 * fixed), the current item in the middle row between two lines, the rows above and below shaded
 * towards the edges. A drag moves the items with the finger, a fling spins them, and the wheel
 * always comes to rest on an item; a tap on an item tells the clicking listeners and scrolls to
 * it. A cyclic wheel goes round past its last item to the first. Changing listeners hear every
 * change of the current item, scrolling listeners the start and end of every scroll.
 */
public class WheelView extends ViewGroup {

	/** Rows shown until setVisibleItems is called. */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Row height when there are no items to measure, in dp. */
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	/** Duration of the scroll that settles on an item, in milliseconds. */
	private static final int SETTLE_DURATION = 250;
	/** Delay between two steps of a scroll animation, in milliseconds. */
	private static final int FRAME_DELAY = 15;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	/** Shade colours from the edge of the wheel towards the middle row. */
	private static final int[] SHADE_COLORS = new int[] { 0xEEFFFFFF, 0x88FFFFFF, 0x22FFFFFF };

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/** Index of the item in the middle row. */
	private int currentItem = 0;
	/** The middle row's item counted without wrapping round (equals currentItem unless cyclic). */
	private int virtualItem = 0;
	/** Pixels scrolled past the centre of the middle row's item, towards higher indexes if positive. */
	private int scrollOffset = 0;
	private int itemHeight = 0;
	/** The unwrapped item index each child shows. */
	private final List<Integer> childItems = new ArrayList<Integer>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Paint linePaint;
	private final GradientDrawable topShade;
	private final GradientDrawable bottomShade;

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
	/** True from the start of a scroll until the wheel rests on an item. */
	private boolean scrollingPerformed;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(true);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	/** Moves the wheel one step along the running scroll, and settles it when that ends. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setPosition(scroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
			} else if (!touching) {
				if (scrollOffset != 0) {
					settle();
				} else {
					finishScrolling();
				}
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		float density = getResources().getDisplayMetrics().density;
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, density));
		topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADE_COLORS);
		bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADE_COLORS);
		setWillNotDraw(false);
	}

	/**
	 * Sets the adapter giving the items, and shows them. The current item is kept when still in
	 * range, else it becomes the last item (listeners are told) or 0 for no items.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel(true);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Shows the adapter's items again, after its data changed. The current item is kept when
	 * still in range, else it becomes the last item (listeners are told) or 0 for no items.
	 */
	public void invalidateWheel(boolean clearCaches) {
		stopScrolling();
		scrollOffset = 0;
		int oldItem = currentItem;
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		virtualItem = currentItem;
		rebuildItems();
		requestLayout();
		invalidate();
		if (oldItem != currentItem) {
			notifyChangingListeners(oldItem, currentItem);
		}
	}

	/** Sets how many rows the wheel is tall (at least 1). */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuildItems();
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	/** A cyclic wheel goes on from its last item to its first, and back. */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel(false);
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	/** Returns the index of the item in the middle row, or 0 when there are no items. */
	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes the item at index the current one at once (kept within the items). */
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes the item at index the current one (kept within the items, or wrapped round on a
	 * cyclic wheel); animated, the wheel scrolls to it the short way round.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = isCyclic ? floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
		if (animated) {
			int steps = index - currentItem;
			if (isCyclic && Math.abs(steps) > count / 2) {
				steps += steps > 0 ? -count : count;
			}
			scroll(steps, SETTLE_DURATION);
			return;
		}
		stopScrolling();
		int oldItem = currentItem;
		currentItem = index;
		virtualItem = index;
		scrollOffset = 0;
		rebuildItems();
		layoutItems();
		invalidate();
		if (oldItem != currentItem) {
			notifyChangingListeners(oldItem, currentItem);
		}
	}

	/** Scrolls the wheel by a count of items (down the list if positive) over time ms. */
	public void scroll(int itemsToScroll, int time) {
		int start = getPosition();
		stopScrolling();
		int end = clampPosition(start - scrollOffset + itemsToScroll * itemHeight);
		if (end != start && itemHeight > 0) {
			startScrolling();
			scroller.startScroll(0, start, 0, end - start, time);
			post(scrollStep);
		}
	}

	/** Stops a running scroll where it is. */
	public void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, item);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int floorMod(int a, int b) {
		int m = a % b;
		return m < 0 ? m + b : m;
	}

	/**
	 * Makes the children the views of the items from half the rows plus one above the middle row
	 * to as many below it; beyond the ends of a wheel that is not cyclic the adapter's empty
	 * item stands in.
	 */
	private void rebuildItems() {
		removeAllViewsInLayout();
		childItems.clear();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2 + 1;
		boolean measured = getMeasuredWidth() > 0 && itemHeight > 0;
		for (int v = virtualItem - half; v <= virtualItem + half; v++) {
			View view;
			if (isCyclic) {
				view = viewAdapter.getItem(floorMod(v, count), null, this);
			} else if (v < 0 || v >= count) {
				view = viewAdapter.getEmptyItem(null, this);
			} else {
				view = viewAdapter.getItem(v, null, this);
			}
			if (view == null) {
				continue;
			}
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(view, -1, params, true);
			childItems.add(v);
			if (measured) {
				measureItem(view);
			}
		}
	}

	/** The scroll position: pixels from item 0's centre to the middle row's centre. */
	private int getPosition() {
		return virtualItem * itemHeight + scrollOffset;
	}

	/** A scroll position kept within the items (any position on a cyclic wheel). */
	private int clampPosition(int position) {
		if (isCyclic) {
			return position;
		}
		return Math.max(0, Math.min(position, (getItemsCount() - 1) * itemHeight));
	}

	/** The unwrapped item nearest a scroll position. */
	private int nearestItem(int position) {
		if (itemHeight <= 0) {
			return virtualItem;
		}
		return (int) Math.floor((position + itemHeight / 2.0) / itemHeight);
	}

	/**
	 * Moves the wheel to a scroll position (kept within the items); the item nearest the middle
	 * row becomes the current one, and the changing listeners are told when that changes it.
	 */
	private void setPosition(int position) {
		int count = getItemsCount();
		if (itemHeight <= 0 || count == 0) {
			return;
		}
		position = clampPosition(position);
		int item = nearestItem(position);
		scrollOffset = position - item * itemHeight;
		int oldItem = currentItem;
		if (item != virtualItem) {
			virtualItem = item;
			currentItem = isCyclic ? floorMod(item, count) : item;
			rebuildItems();
		}
		layoutItems();
		invalidate();
		if (oldItem != currentItem) {
			notifyChangingListeners(oldItem, currentItem);
		}
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
	}

	/** Scrolls smoothly onto the item nearest the middle row. */
	private void settle() {
		if (itemHeight <= 0 || getItemsCount() == 0) {
			finishScrolling();
			return;
		}
		int start = getPosition();
		int end = clampPosition(nearestItem(start) * itemHeight);
		stopScrolling();
		if (end == start) {
			finishScrolling();
			return;
		}
		startScrolling();
		scroller.startScroll(0, start, 0, end - start, SETTLE_DURATION);
		post(scrollStep);
	}

	/** Flings with a velocity in pixels per second (down the list if positive), ending on an item. */
	private void fling(int velocity) {
		int count = getItemsCount();
		if (itemHeight <= 0 || count == 0) {
			return;
		}
		stopScrolling();
		startScrolling();
		int min = isCyclic ? Integer.MIN_VALUE / 2 : 0;
		int max = isCyclic ? Integer.MAX_VALUE / 2 : (count - 1) * itemHeight;
		scroller.fling(0, getPosition(), 0, velocity, 0, 0, min, max);
		scroller.setFinalY(clampPosition(nearestItem(scroller.getFinalY()) * itemHeight));
		post(scrollStep);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScrolling();
		super.onDetachedFromWindow();
	}

	/** The wheel takes every touch itself; the item views get none. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float motion = event.getY();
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
				startScrolling();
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
				float velocity = velocityTracker.getYVelocity();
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

	/** Tells the clicking listeners of the item under a tap, and scrolls to it. */
	private void tapAt(float motion) {
		int count = getItemsCount();
		if (itemHeight <= 0 || count == 0) {
			return;
		}
		int position = getPosition() + (int) (motion - getCenter());
		int item = nearestItem(position);
		if (!isCyclic && (item < 0 || item >= count)) {
			return;
		}
		notifyClickListenersAboutClick(isCyclic ? floorMod(item, count) : item);
		scroll(item - virtualItem, SETTLE_DURATION);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getCenter() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(
				Math.max(0, widthSize - horizontalPadding), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		if (maxHeight <= 0) {
			maxHeight = (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);
		}
		itemHeight = maxHeight;
		int width = resolveSize(maxWidth + horizontalPadding, widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			measureItem(getChildAt(i));
		}
	}

	private void measureItem(View item) {
		int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
	}

	private void layoutItems() {
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int middleTop = getCenter() - itemHeight / 2 - scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			int top = middleTop + (childItems.get(i) - virtualItem) * itemHeight;
			getChildAt(i).layout(left, top, right, top + itemHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/** Draws the items, then the shading above and below the middle row and its two lines. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int rowTop = getCenter() - itemHeight / 2;
		int rowBottom = rowTop + itemHeight;
		topShade.setBounds(0, getPaddingTop(), width, rowTop);
		topShade.draw(canvas);
		bottomShade.setBounds(0, rowBottom, width, getHeight() - getPaddingBottom());
		bottomShade.draw(canvas);
		canvas.drawLine(0, rowTop, width, rowTop, linePaint);
		canvas.drawLine(0, rowBottom, width, rowBottom, linePaint);
	}
}
