package com.cynonia.mobileapp.util.gridlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.cynonia.mobileapp.util.gridlist.ui.PullToRefreshBase;

/**
 * A StaggeredGridView that refreshes when pulled down at its top and loads more when pulled up
 * at its end (see PullToRefreshBase). The layout's android:numColumns, horizontalSpacing and
 * verticalSpacing go to the grid.
 */
public class PullToRefreshGridListView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshGridListView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().isAtTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return getRefreshableView().isAtBottom();
	}

	/** The listener hears the grid's scrolling; its view argument is null (see StaggeredGridView). */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
