package com.cynonia.mobileapp.util.gridlist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.LoadingLayout;

/**
 * A view that refreshes when pulled down and loads more when pulled up. It stacks a header
 * strip, the refreshable view (getRefreshableView) and a footer strip. At the content's top a
 * downward drag opens the header strip; letting go once all of it shows starts a refresh: the
 * strip stays open with a spinner, onPullDownToRefresh is called, and the owner closes it with
 * onPullDownRefreshComplete(). At the content's end an upward drag opens the footer strip;
 * letting go once all of it shows calls onPullUpToRefresh (the owner shows its own loading
 * footer) and no further pull up loads until onPullUpRefreshComplete(). After
 * setHasMoreData(false) pulling up loads nothing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Hears the two pulls. */
	public interface OnRefreshListener<V extends View> {
		/** The user pulled down far enough at the top, or doPullRefreshing was called. */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** The user pulled up far enough at the end. */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A strip opens by one px for every FRICTION px the finger moves. */
	private static final float FRICTION = 2.0f;
	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mHasMoreData = true;
	private int mDrag = DRAG_NONE;
	private float mLastMotionX;
	private float mLastMotionY;
	private float mDragStartY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true, R.string.lists_pull_to_refresh,
				R.string.lists_release_to_refresh, R.string.lists_refreshing);
		mFooterLayout = new LoadingLayout(context, false, R.string.lists_pull_to_load,
				R.string.lists_release_to_load, R.string.lists_loading);
		mRefreshableView = createRefreshableView(context, attrs);
		// The layout's attributes were handed on to the refreshable view for its own settings;
		// its id, padding, background and visibility stay with this view.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setPadding(0, 0, 0, 0);
		mRefreshableView.setBackgroundDrawable(null);
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the view that is refreshed; attrs are the layout's attributes of this view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its end. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** True from a pull-down refresh's start until onPullDownRefreshComplete(). */
	public boolean isPullRefreshing() {
		return mPullRefreshing;
	}

	/**
	 * Starts a pull-down refresh as a pull would, after delayMillis: opens the header strip
	 * (smoothly if smoothScroll) and calls onPullDownToRefresh.
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	/** Ends the pull-down refresh: the spinner stops and the header strip closes. */
	public void onPullDownRefreshComplete() {
		if (!mPullRefreshing) {
			return;
		}
		mPullRefreshing = false;
		mHeaderLayout.setState(LoadingLayout.STATE_PULL);
		mHeaderLayout.smoothSetVisibleHeight(0);
	}

	/** Ends the pull-up load, so pulling up loads again. */
	public void onPullUpRefreshComplete() {
		if (!mPullLoading) {
			return;
		}
		mPullLoading = false;
		mFooterLayout.setState(LoadingLayout.STATE_PULL);
		mFooterLayout.smoothSetVisibleHeight(0);
	}

	/** false: there is nothing more to load, so pulling up does nothing. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	private void startPullRefreshing(boolean smooth) {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
		if (smooth) {
			mHeaderLayout.smoothSetVisibleHeight(mHeaderLayout.getContentHeight());
		} else {
			mHeaderLayout.setVisibleHeight(mHeaderLayout.getContentHeight());
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startPullLoading() {
		mPullLoading = true;
		// The owner shows its own loading footer; the strip closes.
		mFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
		mFooterLayout.smoothSetVisibleHeight(0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}

	private boolean canPullDown() {
		return isEnabled() && !mPullRefreshing && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return isEnabled() && mHasMoreData && !mPullRefreshing && !mPullLoading
				&& isReadyForPullUp();
	}

	/** Starts a drag if the move from the last point is a pull the content allows. */
	private boolean checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mLastMotionY;
		float dx = Math.abs(event.getX() - mLastMotionX);
		boolean down = canPullDown();
		boolean up = canPullUp();
		if (down && dy > mTouchSlop && dy > dx) {
			mDrag = DRAG_DOWN;
		} else if (up && -dy > mTouchSlop && -dy > dx) {
			mDrag = DRAG_UP;
		} else {
			if (!down && !up) {
				// The content is still scrolling towards an end: the pull counts from there.
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
			}
			return false;
		}
		mDragStartY = event.getY();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mDrag = DRAG_NONE;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mDrag != DRAG_NONE) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			mDrag = DRAG_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event);
			break;
		}
		return mDrag != DRAG_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			return canPullDown() || canPullUp();
		case MotionEvent.ACTION_MOVE:
			if (mDrag == DRAG_NONE) {
				checkStartDrag(event);
				return true;
			}
			LoadingLayout strip = mDrag == DRAG_DOWN ? mHeaderLayout : mFooterLayout;
			float pulled = mDrag == DRAG_DOWN ? event.getY() - mDragStartY : mDragStartY
					- event.getY();
			int height = Math.max(0, (int) (pulled / FRICTION));
			strip.setVisibleHeight(height);
			strip.setState(height >= strip.getContentHeight() ? LoadingLayout.STATE_RELEASE
					: LoadingLayout.STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDrag == DRAG_NONE) {
				return false;
			}
			int drag = mDrag;
			mDrag = DRAG_NONE;
			boolean release = event.getActionMasked() == MotionEvent.ACTION_UP;
			if (drag == DRAG_DOWN) {
				if (release && mHeaderLayout.getState() == LoadingLayout.STATE_RELEASE) {
					startPullRefreshing(true);
				} else {
					mHeaderLayout.setState(LoadingLayout.STATE_PULL);
					mHeaderLayout.smoothSetVisibleHeight(0);
				}
			} else {
				if (release && mFooterLayout.getState() == LoadingLayout.STATE_RELEASE) {
					startPullLoading();
				} else {
					mFooterLayout.setState(LoadingLayout.STATE_PULL);
					mFooterLayout.smoothSetVisibleHeight(0);
				}
			}
			return true;
		}
		return false;
	}
}
