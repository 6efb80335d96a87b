package com.cynonia.mobileapp.pullToRefreshList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cynonia.mobileapp.R;

/**
 * A view that refreshes when pulled down: it holds the refreshable view (getRefreshableView)
 * and a header strip. When the refreshable view is at its top, a downward drag opens the strip;
 * letting go once the whole strip shows starts a refresh: the strip stays open with a spinner
 * and the OnRefreshListener is called. The owner calls onRefreshComplete() when its data is in,
 * which closes the strip. Subclasses make the refreshable view, put the header strip where it
 * belongs and say when the view is at its top.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when the user pulls the view far enough, or setRefreshing is called. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the last item of the list comes into view. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The strip opens by one px for every FRICTION px the finger moves. */
	private static final float FRICTION = 2.0f;

	protected final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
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
		mRefreshableView = createRefreshableView(context, attrs);
		// The layout's attributes were handed on to the refreshable view for its own settings
		// (divider, selector...); its id, padding, background and visibility stay with this view.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setPadding(0, 0, 0, 0);
		mRefreshableView.setBackgroundDrawable(null);
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Makes the view that is refreshed; attrs are the layout's attributes of this view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a downward drag pulls the strip. */
	protected abstract boolean isReadyForPull();

	/** Brings the refreshable view back to its top. */
	protected abstract void scrollRefreshableViewToTop();

	/** The strip shown above the content; subclasses place it. */
	protected final LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Shows d in place of the strip's arrow. */
	public void setLoadingDrawable(Drawable d) {
		mHeaderLayout.setLoadingDrawable(d);
	}

	/**
	 * Starts a refresh as a pull would: opens the strip with its spinner and calls the
	 * OnRefreshListener. doScroll brings the content back to its top first, so the strip shows.
	 */
	public void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		if (doScroll) {
			scrollRefreshableViewToTop();
		}
		startRefreshing(doScroll);
	}

	/** Ends the refresh: the spinner stops and the strip closes. */
	public void onRefreshComplete() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		mHeaderLayout.setState(LoadingLayout.STATE_PULL);
		mHeaderLayout.smoothSetVisibleHeight(0);
	}

	private void startRefreshing(boolean smooth) {
		mRefreshing = true;
		mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
		if (smooth) {
			mHeaderLayout.smoothSetVisibleHeight(mHeaderLayout.getContentHeight());
		} else {
			mHeaderLayout.setVisibleHeight(mHeaderLayout.getContentHeight());
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing || !isEnabled()) {
				break;
			}
			if (!isReadyForPull()) {
				// The content is still scrolling towards its top: the pull counts from the
				// point where it gets there.
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();
				break;
			}
			float dy = event.getY() - mLastMotionY;
			float dx = Math.abs(event.getX() - mLastMotionX);
			if (dy > mTouchSlop && dy > dx) {
				mBeingDragged = true;
				mDragStartY = event.getY();
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (e.g. an empty list area).
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			return !mRefreshing && isEnabled() && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				if (mRefreshing || !isReadyForPull()) {
					return false;
				}
				float dy = event.getY() - mLastMotionY;
				if (dy > mTouchSlop) {
					mBeingDragged = true;
					mDragStartY = event.getY();
				}
				return true;
			}
			int height = Math.max(0, (int) ((event.getY() - mDragStartY) / FRICTION));
			mHeaderLayout.setVisibleHeight(height);
			mHeaderLayout.setState(height >= mHeaderLayout.getContentHeight()
					? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& mHeaderLayout.getState() == LoadingLayout.STATE_RELEASE) {
				startRefreshing(true);
			} else {
				mHeaderLayout.setState(LoadingLayout.STATE_PULL);
				mHeaderLayout.smoothSetVisibleHeight(0);
			}
			return true;
		}
		return false;
	}
}
