package com.cynonia.mobileapp.pullToRefreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down. The pull strip is the list's first header view,
 * so the rows of the adapter start at position 1 in the list's item-click positions (after any
 * header views the owner adds). It also tells an OnLastItemVisibleListener when the last row
 * comes into view, which the screens use to load their next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener mOnScrollListener;
	private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LoadingLayout header = getHeaderLayout();
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mRefreshableView.addHeaderView(header, null, false);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				checkLastItemVisible(firstVisibleItem, visibleItemCount, totalItemCount);
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = mRefreshableView;
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getListPaddingTop();
	}

	@Override
	protected void scrollRefreshableViewToTop() {
		mRefreshableView.setSelection(0);
	}

	/**
	 * Calls the OnLastItemVisibleListener once each time the last row of the adapter comes into
	 * view (not while it stays in view; an empty adapter has no last row).
	 */
	private void checkLastItemVisible(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		ListView list = mRefreshableView;
		int footers = list.getFooterViewsCount();
		int rows = totalItemCount - list.getHeaderViewsCount() - footers;
		boolean visible = rows > 0 && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - footers;
		if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
			mLastItemVisible = true;
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		mLastItemVisible = visible;
	}

	public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** The listener hears the list's scrolling as it would on the ListView itself. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/** Positions are the list's: the pull strip is position 0. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
