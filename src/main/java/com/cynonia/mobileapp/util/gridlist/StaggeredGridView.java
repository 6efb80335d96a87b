package com.cynonia.mobileapp.util.gridlist;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A vertically scrolling grid of columns in which every cell keeps its own height: each item
 * of the adapter goes to the top of the column that ends highest, so cells of different shapes
 * fill the columns without gaps. Header and footer views span all columns above and below the
 * items and count in the item-click positions as in a ListView (a tap on a header or footer is
 * no item click). A header or footer whose visibility is GONE takes no room.
 * <p>
 * Columns come from android:numColumns (2 by default), the spaces between cells from
 * android:horizontalSpacing and android:verticalSpacing. Only the cells in view are attached;
 * the others go back to the adapter as convertView. An AbsListView.OnScrollListener hears the
 * scrolling with a ListView's positions and states; this grid is no AbsListView, so the
 * listener's view argument is null.
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {

	private static final int DEFAULT_COLUMNS = 2;
	private static final int INVALID = -1;
	/** Time between two steps of a fling, in ms. */
	private static final int FRAME_DELAY = 16;

	private int mColumnCount = DEFAULT_COLUMNS;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};
	private int mItemCount;
	private boolean mDataChanged = true;

	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();

	/** Top (from the top of the items' area), height and column of the first mLaidOut items. */
	private int[] mItemTops = new int[0];
	private int[] mItemHeights = new int[0];
	private int[] mItemColumns = new int[0];
	private int mLaidOut;
	/** Bottom of the last cell of each column in the items' area; -verticalSpacing if empty. */
	private int[] mColumnBottoms = new int[DEFAULT_COLUMNS];
	private int mLayoutWidth = INVALID;
	private int mHeadersHeight;
	/** Height of all the content, or -1 while items below the view are not measured yet. */
	private int mContentHeight = INVALID;
	private int mPendingSelection = INVALID;

	/** How far the content is scrolled up, in px. */
	private int mScrollY;
	/** Attached item views by adapter index. */
	private SparseArray<View> mActiveViews = new SparseArray<View>();
	/** Item views made while measuring, not attached yet, by adapter index. */
	private final SparseArray<View> mMeasuredViews = new SparseArray<View>();
	/** Item views out of use, by view type. */
	private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();
	private boolean mBlockLayoutRequests;
	private int mFirstPosition = 0;
	private int mLastPosition = INVALID;

	private final Scroller mScroller;
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			stepFling();
		}
	};
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastMotionY;
	private boolean mDragging;
	private boolean mTapCandidate;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mSmoothScrollbarEnabled = true;

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			readGridAttributes(context, attrs);
		}
		mColumnBottoms = new int[mColumnCount];
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinimumVelocity = config.getScaledMinimumFlingVelocity();
		mMaximumVelocity = config.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
	}

	private void readGridAttributes(Context context, AttributeSet attrs) {
		int[] wanted = new int[] { android.R.attr.numColumns, android.R.attr.horizontalSpacing,
				android.R.attr.verticalSpacing };
		Arrays.sort(wanted);
		TypedArray a = context.obtainStyledAttributes(attrs, wanted);
		int columns = a.getInt(Arrays.binarySearch(wanted, android.R.attr.numColumns),
				DEFAULT_COLUMNS);
		mHorizontalSpacing = a.getDimensionPixelSize(
				Arrays.binarySearch(wanted, android.R.attr.horizontalSpacing), 0);
		mVerticalSpacing = a.getDimensionPixelSize(
				Arrays.binarySearch(wanted, android.R.attr.verticalSpacing), 0);
		a.recycle();
		mColumnCount = columns > 0 ? columns : DEFAULT_COLUMNS;
	}

	// ---- adapter, headers and footers

	/** Adds a view that spans all columns above the items (below the headers added before). */
	public void addHeaderView(View v) {
		mHeaderViews.add(v);
		requestLayout();
		invalidate();
	}

	/** Adds a view that spans all columns below the items (below the footers added before). */
	public void addFooterView(View v) {
		mFooterViews.add(v);
		requestLayout();
		invalidate();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		for (int k = 0; k < mActiveViews.size(); k++) {
			removeViewInLayout(mActiveViews.valueAt(k));
		}
		mActiveViews.clear();
		mMeasuredViews.clear();
		mScrapViews.clear();
		mAdapter = adapter;
		mItemCount = adapter != null ? adapter.getCount() : 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		stopFling();
		mScrollY = 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	private void onDataChanged() {
		mItemCount = mAdapter != null ? mAdapter.getCount() : 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	/** Headers, items and footers. */
	@Override
	public int getCount() {
		return mHeaderViews.size() + mItemCount + mFooterViews.size();
	}

	@Override
	public Object getItemAtPosition(int position) {
		int index = position - mHeaderViews.size();
		if (mAdapter == null || index < 0 || index >= mItemCount) {
			return null;
		}
		return mAdapter.getItem(index);
	}

	@Override
	public long getItemIdAtPosition(int position) {
		int index = position - mHeaderViews.size();
		if (mAdapter == null || index < 0 || index >= mItemCount) {
			return INVALID_ROW_ID;
		}
		return mAdapter.getItemId(index);
	}

	/** A grid has no selection. */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the view at position (header, item or footer) is at the top. */
	@Override
	public void setSelection(int position) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		stopFling();
		mPendingSelection = position;
		requestLayout();
		invalidate();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mLastPosition;
	}

	@Override
	public int getPositionForView(View view) {
		View child = view;
		while (child != null && child.getParent() != this) {
			if (!(child.getParent() instanceof View)) {
				return INVALID_POSITION;
			}
			child = (View) child.getParent();
		}
		if (child == null) {
			return INVALID_POSITION;
		}
		int header = mHeaderViews.indexOf(child);
		if (header >= 0) {
			return header;
		}
		int footer = mFooterViews.indexOf(child);
		if (footer >= 0) {
			return mHeaderViews.size() + mItemCount + footer;
		}
		int k = mActiveViews.indexOfValue(child);
		return k >= 0 ? mHeaderViews.size() + mActiveViews.keyAt(k) : INVALID_POSITION;
	}

	/** Scrolls straight back to the top of the content, stopping any fling. */
	public void resetToTop() {
		stopFling();
		setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		mScrollY = 0;
		if (getWidth() > 0 && getHeight() > 0) {
			layoutChildren(false);
		} else {
			requestLayout();
		}
		invalidate();
	}

	/**
	 * true: the scrollbar's thumb follows the content's pixels; false: it follows the count of
	 * cells in view (steadier when the cells' heights differ much).
	 */
	public void setSmoothScrollbarEnabled(boolean enabled) {
		mSmoothScrollbarEnabled = enabled;
	}

	/** The listener's view argument is null: this grid is no AbsListView. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
		invokeOnScroll();
	}

	/** True when the content's top shows. */
	boolean isAtTop() {
		return mScrollY <= 0;
	}

	/** True when the content's end shows (every item measured and scrolled to the end). */
	boolean isAtBottom() {
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		return mContentHeight >= 0 && mScrollY >= mContentHeight - viewHeight;
	}

	// ---- layout

	@Override
	public void requestLayout() {
		if (!mBlockLayoutRequests) {
			super.requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keep the end of the content in view while the grid gets shorter from below (the pull
		// up strip opening under it).
		int oldViewHeight = oldh - getPaddingTop() - getPaddingBottom();
		if (h < oldh && mScrollY > 0 && mContentHeight >= 0
				&& mScrollY >= mContentHeight - oldViewHeight) {
			mScrollY += oldh - h;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren(true);
	}

	/**
	 * Measures what has to be measured and attaches and places the views in view. fromLayout:
	 * called by a layout pass, so the attached cells are measured again.
	 */
	private void layoutChildren(boolean fromLayout) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || viewHeight <= 0) {
			return;
		}
		mBlockLayoutRequests = true;
		try {
			int columnWidth = Math.max(0, (width - (mColumnCount - 1) * mHorizontalSpacing)
					/ mColumnCount);
			if (mDataChanged || width != mLayoutWidth) {
				resetGeometry();
				mLayoutWidth = width;
				mDataChanged = false;
			} else if (fromLayout) {
				remeasureActiveItems(columnWidth);
			}
			mHeadersHeight = measureSpanning(mHeaderViews, width);
			if (mPendingSelection != INVALID) {
				mScrollY = topOfPosition(mPendingSelection, columnWidth);
				mPendingSelection = INVALID;
			}
			extendGeometry(mScrollY - mHeadersHeight, mScrollY + viewHeight - mHeadersHeight,
					INVALID, columnWidth);
			if (mLaidOut == mItemCount) {
				mContentHeight = mHeadersHeight + itemsHeight()
						+ measureSpanning(mFooterViews, width);
				int maxScroll = Math.max(0, mContentHeight - viewHeight);
				if (mScrollY > maxScroll) {
					mScrollY = maxScroll;
				}
			} else {
				mContentHeight = INVALID;
			}
			placeViews(width, columnWidth, viewHeight);
		} finally {
			mBlockLayoutRequests = false;
		}
		invokeOnScroll();
		invalidate();
	}

	/** Forgets every item's place (the data or the width changed); cells in view go to scrap. */
	private void resetGeometry() {
		for (int k = 0; k < mActiveViews.size(); k++) {
			View v = mActiveViews.valueAt(k);
			removeViewInLayout(v);
			addScrap(v);
		}
		mActiveViews.clear();
		for (int k = 0; k < mMeasuredViews.size(); k++) {
			addScrap(mMeasuredViews.valueAt(k));
		}
		mMeasuredViews.clear();
		if (mItemTops.length < mItemCount) {
			int size = Math.max(mItemCount, mItemTops.length * 2);
			mItemTops = new int[size];
			mItemHeights = new int[size];
			mItemColumns = new int[size];
		}
		mLaidOut = 0;
		Arrays.fill(mColumnBottoms, -mVerticalSpacing);
	}

	/** Measures the attached cells again; from the first whose height changed, places are redone. */
	private void remeasureActiveItems(int columnWidth) {
		int invalidFrom = mLaidOut;
		for (int k = 0; k < mActiveViews.size(); k++) {
			int index = mActiveViews.keyAt(k);
			View v = mActiveViews.valueAt(k);
			measureItem(v, columnWidth);
			if (index < mLaidOut && v.getMeasuredHeight() != mItemHeights[index]) {
				invalidFrom = Math.min(invalidFrom, index);
			}
		}
		if (invalidFrom < mLaidOut) {
			Arrays.fill(mColumnBottoms, -mVerticalSpacing);
			for (int i = 0; i < invalidFrom; i++) {
				mColumnBottoms[mItemColumns[i]] = mItemTops[i] + mItemHeights[i];
			}
			mLaidOut = invalidFrom;
		}
	}

	/**
	 * Places items, in order, until the next would start at or below itemsBottom and index
	 * (if not INVALID) is placed. Items ending above itemsTop are not kept.
	 */
	private void extendGeometry(int itemsTop, int itemsBottom, int index, int columnWidth) {
		while (mLaidOut < mItemCount) {
			int column = shortestColumn();
			int top = mColumnBottoms[column] + mVerticalSpacing;
			if (top >= itemsBottom && mLaidOut > index) {
				break;
			}
			int i = mLaidOut;
			View v = mActiveViews.get(i);
			if (v == null) {
				v = mMeasuredViews.get(i);
				if (v == null) {
					v = obtainView(i);
					measureItem(v, columnWidth);
					mMeasuredViews.put(i, v);
				}
			}
			int height = v.getMeasuredHeight();
			mItemTops[i] = top;
			mItemHeights[i] = height;
			mItemColumns[i] = column;
			mColumnBottoms[column] = top + height;
			mLaidOut++;
			if (top + height <= itemsTop && mMeasuredViews.get(i) == v) {
				mMeasuredViews.remove(i);
				addScrap(v);
			}
		}
	}

	private int shortestColumn() {
		int column = 0;
		for (int c = 1; c < mColumnCount; c++) {
			if (mColumnBottoms[c] < mColumnBottoms[column]) {
				column = c;
			}
		}
		return column;
	}

	/** Height of the items' area: down to the lowest column's end. */
	private int itemsHeight() {
		int bottom = 0;
		for (int c = 0; c < mColumnCount; c++) {
			bottom = Math.max(bottom, mColumnBottoms[c]);
		}
		return bottom;
	}

	/** Content y of the view at position, placing items down to it if needed. */
	private int topOfPosition(int position, int columnWidth) {
		int headers = mHeaderViews.size();
		if (position < headers) {
			int y = 0;
			for (int k = 0; k < position; k++) {
				y += spanHeight(mHeaderViews.get(k));
			}
			return y;
		}
		int index = position - headers;
		if (index < mItemCount) {
			extendGeometry(Integer.MAX_VALUE, Integer.MIN_VALUE, index, columnWidth);
			return mHeadersHeight + mItemTops[index];
		}
		extendGeometry(Integer.MAX_VALUE, Integer.MAX_VALUE, INVALID, columnWidth);
		int y = mHeadersHeight + itemsHeight();
		for (int k = 0; k < index - mItemCount; k++) {
			View footer = mFooterViews.get(k);
			measureSpanning(footer, mLayoutWidth);
			y += spanHeight(footer);
		}
		return y;
	}

	/** Attaches and places the headers, cells and footers in view; detaches the others. */
	private void placeViews(int width, int columnWidth, int viewHeight) {
		int left = getPaddingLeft();
		int viewTop = mScrollY;
		int viewBottom = mScrollY + viewHeight;
		int first = INVALID;
		int last = INVALID;
		int position = 0;
		int y = 0;
		for (View header : mHeaderViews) {
			if (placeSpanning(header, y, viewTop, viewBottom, left, width)) {
				first = first == INVALID ? position : first;
				last = position;
			}
			y += spanHeight(header);
			position++;
		}

		SparseArray<View> old = mActiveViews;
		mActiveViews = new SparseArray<View>();
		for (int i = 0; i < mLaidOut; i++) {
			int top = mHeadersHeight + mItemTops[i];
			if (top >= viewBottom || top + mItemHeights[i] <= viewTop) {
				continue;
			}
			View v = old.get(i);
			if (v != null) {
				old.remove(i);
			} else {
				v = mMeasuredViews.get(i);
				if (v != null) {
					mMeasuredViews.remove(i);
				} else {
					v = obtainView(i);
					measureItem(v, columnWidth);
				}
				if (v.getParent() == null) {
					addViewInLayout(v, -1, v.getLayoutParams(), true);
				}
			}
			int x = left + mItemColumns[i] * (columnWidth + mHorizontalSpacing);
			int childTop = getPaddingTop() + top - mScrollY;
			v.layout(x, childTop, x + v.getMeasuredWidth(), childTop + v.getMeasuredHeight());
			mActiveViews.put(i, v);
			int itemPosition = mHeaderViews.size() + i;
			first = first == INVALID ? itemPosition : Math.min(first, itemPosition);
			last = Math.max(last, itemPosition);
		}
		for (int k = 0; k < old.size(); k++) {
			View v = old.valueAt(k);
			removeViewInLayout(v);
			addScrap(v);
		}
		for (int k = 0; k < mMeasuredViews.size(); k++) {
			addScrap(mMeasuredViews.valueAt(k));
		}
		mMeasuredViews.clear();

		position = mHeaderViews.size() + mItemCount;
		y = mHeadersHeight + itemsHeight();
		for (View footer : mFooterViews) {
			boolean shown = mContentHeight >= 0
					&& placeSpanning(footer, y, viewTop, viewBottom, left, width);
			if (!shown && footer.getParent() == this) {
				removeViewInLayout(footer);
			}
			if (shown) {
				first = first == INVALID ? position : first;
				last = position;
			}
			y += spanHeight(footer);
			position++;
		}
		mFirstPosition = first == INVALID ? 0 : first;
		mLastPosition = last;
	}

	/**
	 * Attaches and places a header or footer whose content top is y if it is in view (a GONE
	 * one where its place is in view, so it hears its own visibility change), else detaches it.
	 */
	private boolean placeSpanning(View v, int y, int viewTop, int viewBottom, int left, int width) {
		int height = spanHeight(v);
		boolean inView = height > 0 ? y < viewBottom && y + height > viewTop
				: y >= viewTop && y <= viewBottom;
		if (!inView) {
			if (v.getParent() == this) {
				removeViewInLayout(v);
			}
			return false;
		}
		if (v.getParent() == null) {
			addViewInLayout(v, -1, gridParams(v), true);
		}
		int top = getPaddingTop() + y - mScrollY;
		v.layout(left, top, left + width, top + height);
		return true;
	}

	private int measureSpanning(ArrayList<View> views, int width) {
		int height = 0;
		for (View v : views) {
			measureSpanning(v, width);
			height += spanHeight(v);
		}
		return height;
	}

	private void measureSpanning(View v, int width) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height,
				MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	private static int spanHeight(View v) {
		return v.getVisibility() == View.GONE ? 0 : v.getMeasuredHeight();
	}

	private void measureItem(View v, int columnWidth) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height,
				MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
	}

	/** The adapter's view for item index, given a scrapped view of its type to reuse. */
	private View obtainView(int index) {
		int type = mAdapter.getItemViewType(index);
		View convert = null;
		ArrayList<View> scrap = type >= 0 ? mScrapViews.get(type) : null;
		if (scrap != null && !scrap.isEmpty()) {
			convert = scrap.remove(scrap.size() - 1);
		}
		View v = mAdapter.getView(index, convert, this);
		if (convert != null && v != convert) {
			addScrap(convert);
		}
		LayoutParams lp = gridParams(v);
		lp.viewType = type;
		if (v.getLayoutParams() != lp) {
			v.setLayoutParams(lp);
		}
		return v;
	}

	private void addScrap(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (!(lp instanceof LayoutParams) || ((LayoutParams) lp).viewType < 0) {
			return;
		}
		int type = ((LayoutParams) lp).viewType;
		ArrayList<View> scrap = mScrapViews.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mScrapViews.put(type, scrap);
		}
		if (!scrap.contains(v)) {
			scrap.add(v);
		}
	}

	/** v's layout params as this grid's, made from what it had. */
	private LayoutParams gridParams(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp instanceof LayoutParams) {
			return (LayoutParams) lp;
		}
		LayoutParams params = lp != null ? new LayoutParams(lp) : new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		return params;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	// ---- scrolling

	/** Scrolls the content up by dy px (down for dy < 0) within its ends; returns the px moved. */
	private int scrollContentBy(int dy) {
		int old = mScrollY;
		mScrollY = Math.max(0, mScrollY + dy);
		layoutChildren(false);
		if (mScrollY != old) {
			awakenScrollBars();
		}
		return mScrollY - old;
	}

	private void fling(int velocity) {
		mScroller.fling(0, mScrollY, 0, velocity, 0, 0, 0, Integer.MAX_VALUE);
		setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		removeCallbacks(mFlingRunnable);
		post(mFlingRunnable);
	}

	private void stepFling() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollContentBy(y - mScrollY);
			if (mScrollY != y) {
				// An end of the content stopped it.
				mScroller.forceFinished(true);
			} else if (!mScroller.isFinished()) {
				postDelayed(mFlingRunnable, FRAME_DELAY);
				return;
			}
		}
		setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void stopFling() {
		removeCallbacks(mFlingRunnable);
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(null, state);
			}
		}
	}

	private void invokeOnScroll() {
		if (mOnScrollListener != null) {
			int visible = mLastPosition >= mFirstPosition ? mLastPosition - mFirstPosition + 1 : 0;
			mOnScrollListener.onScroll(null, mFirstPosition, visible, getCount());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopFling();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			trackVelocity(ev, true);
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionY = mDownY;
			mTapCandidate = true;
			mDragging = false;
			if (!mScroller.isFinished()) {
				// A touch during a fling catches the content.
				stopFling();
				mDragging = true;
				mTapCandidate = false;
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mDragging) {
				startDragIfMoved(ev);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			recycleVelocity();
			return false;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return isClickable() || isLongClickable();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			trackVelocity(ev, true);
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionY = mDownY;
			mTapCandidate = true;
			if (!mScroller.isFinished()) {
				stopFling();
				mDragging = true;
				mTapCandidate = false;
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev, false);
			if (!mDragging) {
				startDragIfMoved(ev);
			}
			if (mDragging) {
				int delta = (int) (mLastMotionY - ev.getY());
				if (delta != 0) {
					scrollContentBy(delta);
					mLastMotionY -= delta;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev, false);
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) -mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinimumVelocity) {
					fling(velocity);
				} else {
					setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else if (mTapCandidate) {
				performTap(mDownX, mDownY);
			}
			mDragging = false;
			mTapCandidate = false;
			recycleVelocity();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mTapCandidate = false;
			recycleVelocity();
			if (mScroller.isFinished()) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			return true;
		}
		return true;
	}

	private void startDragIfMoved(MotionEvent ev) {
		float dy = Math.abs(ev.getY() - mDownY);
		float dx = Math.abs(ev.getX() - mDownX);
		if (dy > mTouchSlop && dy > dx) {
			mDragging = true;
			mTapCandidate = false;
			mLastMotionY = ev.getY();
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		} else if (dx > mTouchSlop) {
			mTapCandidate = false;
		}
	}

	private void trackVelocity(MotionEvent ev, boolean restart) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else if (restart) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void recycleVelocity() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** A tap on a cell that did not take the touch itself is an item click. */
	private void performTap(float x, float y) {
		for (int k = 0; k < mActiveViews.size(); k++) {
			View v = mActiveViews.valueAt(k);
			if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
				int index = mActiveViews.keyAt(k);
				performItemClick(v, mHeaderViews.size() + index, mAdapter.getItemId(index));
				return;
			}
		}
	}

	// ---- scrollbar

	@Override
	protected int computeVerticalScrollRange() {
		if (!mSmoothScrollbarEnabled) {
			return getCount() * 100;
		}
		if (mContentHeight >= 0) {
			return mContentHeight;
		}
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (mLaidOut == 0) {
			return mScrollY + viewHeight;
		}
		// Estimate the rest from the items measured so far.
		return Math.max(mScrollY + viewHeight, mHeadersHeight + (int) ((long) itemsHeight()
				* mItemCount / mLaidOut));
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return mSmoothScrollbarEnabled ? mScrollY : mFirstPosition * 100;
	}

	@Override
	protected int computeVerticalScrollExtent() {
		if (!mSmoothScrollbarEnabled) {
			int visible = mLastPosition >= mFirstPosition ? mLastPosition - mFirstPosition + 1 : 0;
			return visible * 100;
		}
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/** Layout params of the grid's cells: the view type they were made for, for recycling. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		int viewType = ITEM_VIEW_TYPE_IGNORE;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
