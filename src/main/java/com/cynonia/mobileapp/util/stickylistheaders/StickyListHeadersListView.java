/*
 * Wraps a ListView in a FrameLayout and feeds it the client's StickyListHeadersAdapter through an
 * inner SectionAdapter, which makes every row a SectionRow: the section header when the row starts
 * a section, then the client's row view. A second copy of the current section's header is added to
 * the frame after the list, so it draws on top. The list's scroll callback drives
 * updateStickyHeader, which swaps that copy when the top row's header id changes and slides it up
 * as the next section arrives. A DataSetObserver on the client adapter forwards its changes to the
 * inner adapter and rebuilds the pinned header.
 */
package com.cynonia.mobileapp.util.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list whose rows are grouped in sections, each section led by a header from the adapter
 * (StickyListHeadersAdapter: rows with the same header id form one section). The header of the
 * section at the top stays pinned over the list while its rows scroll under it, and the next
 * section's header pushes it up. Row clicks reach the listener with the adapter's own row view.
 */
public class StickyListHeadersListView extends FrameLayout {

	/**
	 * currentlySticky is true for a click on the pinned copy and false for a header drawn inside
	 * the list; itemPosition is the row an in-list header was bound for, or the top row when the
	 * pinned header was last swapped in.
	 */
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	/**
	 * Called only when a header is swapped in: the top row's header id differs from the pinned
	 * one's, or a reset cleared stickyPosition.
	 */
	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	/** offset: how far the next section's header has pushed the pinned one up, 0 to its height. */
	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private final ListView list;
	private StickyListHeadersAdapter adapter;
	private SectionAdapter sections;
	private View stickyHeader;
	private long stickyHeaderId;
	/**
	 * -1 means nothing is pinned yet or a reset is pending, which makes the next
	 * updateStickyHeader fetch a header even if the id matches the old one.
	 */
	private int stickyPosition = -1;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;
	private OnHeaderClickListener headerClickListener;
	private OnStickyHeaderChangedListener headerChangedListener;
	private OnStickyHeaderOffsetChangedListener headerOffsetListener;

	/**
	 * The inner adapter is told too, so the ListView rebinds its SectionRows, and the pinned
	 * header is rebuilt because the top row may now belong to another section. sections is
	 * non-null here, since the observer is registered only while an adapter is set.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			sections.notifyDataSetChanged();
			resetStickyHeader();
		}

		@Override
		public void onInvalidated() {
			sections.notifyDataSetInvalidated();
			resetStickyHeader();
		}
	};

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		list = new ListView(context);
		list.setCacheColorHint(0);
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// This is the inner list's only scroll listener; setting another on getWrappedList
		// replaces it and the pinned header stops following the scroll.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateStickyHeader(firstVisibleItem);
			}
		});
	}

	/** The plain list inside, for views that work with a ListView (an index bar). */
	public ListView getWrappedList() {
		return list;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// With a null adapter, sections stays null, the list shows nothing, and resetStickyHeader
		// takes its hiding branch.
		sections = adapter == null ? null : new SectionAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		list.setAdapter(sections);
		resetStickyHeader();
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener l) {
		if (l == null) {
			list.setOnItemClickListener(null);
			return;
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener gets the client's row view from inside the SectionRow, while
				// position and id stay the inner list's, which match the client adapter's one to
				// one because SectionAdapter forwards count and ids.
				View row = view instanceof SectionRow ? ((SectionRow) view).item : view;
				l.onItemClick(parent, row, position, id);
			}
		});
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		list.setOnTouchListener(l);
	}

	public void setEmptyView(View emptyView) {
		list.setEmptyView(emptyView);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener l) {
		headerClickListener = l;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener l) {
		headerChangedListener = l;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener l) {
		headerOffsetListener = l;
	}

	public void setAreHeadersSticky(boolean sticky) {
		areHeadersSticky = sticky;
		resetStickyHeader();
	}

	/** When false, the list starts below the pinned header instead of scrolling under it. */
	public void setDrawingListUnderStickyHeader(boolean under) {
		drawingListUnderStickyHeader = under;
		updateListPadding();
	}

	private void updateListPadding() {
		// The top padding is the pinned header's current height only when rows must not run under
		// it; clip-to-padding then keeps rows out of that band.
		int top = !drawingListUnderStickyHeader && stickyHeader != null ? stickyHeader.getHeight() : 0;
		list.setPadding(list.getPaddingLeft(), top, list.getPaddingRight(), list.getPaddingBottom());
		list.setClipToPadding(drawingListUnderStickyHeader);
	}

	private void resetStickyHeader() {
		stickyPosition = -1;
		updateStickyHeader(list.getFirstVisiblePosition());
	}

	/** Pins the header of the section of the row at the top and lets the next header push it. */
	private void updateStickyHeader(int first) {
		// Nothing to pin (no adapter, sticking off, an empty list or a top position out of range):
		// the pinned header is hidden but stays a child of the frame.
		if (adapter == null || !areHeadersSticky || adapter.getCount() == 0 || first < 0
				|| first >= adapter.getCount()) {
			if (stickyHeader != null) {
				stickyHeader.setVisibility(View.GONE);
			}
			return;
		}
		long headerId = adapter.getHeaderId(first);
		if (stickyPosition < 0 || headerId != stickyHeaderId) {
			View old = stickyHeader;
			// The old pinned header is offered back for reuse; only when the adapter returns a
			// different view is the old one removed and the new one added to the frame.
			final View header = adapter.getHeaderView(first, old, this);
			if (header != old) {
				if (old != null) {
					removeView(old);
				}
				addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			stickyHeader = header;
			stickyHeaderId = headerId;
			stickyPosition = first;
			header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (headerClickListener != null) {
						headerClickListener.onHeaderClick(StickyListHeadersListView.this, header, stickyPosition,
								stickyHeaderId, true);
					}
				}
			});
			if (headerChangedListener != null) {
				headerChangedListener.onStickyHeaderChanged(this, header, first, headerId);
			}
			updateListPadding();
		}
		stickyHeader.setVisibility(View.VISIBLE);
		int offset = 0;
		// Pushing applies only when the row below the top one starts a new section, so its child
		// view begins with that section's header. Example: a 40 px header and a next-row top of 25
		// give offset 15 and move the header up 15; a top of -5 counts as 0 and gives 40; a top of
		// 40 or more gives 0.
		if (first + 1 < adapter.getCount() && adapter.getHeaderId(first + 1) != headerId
				&& list.getChildCount() > 1) {
			int nextTop = list.getChildAt(1).getTop();
			int height = stickyHeader.getHeight();
			if (nextTop < height) {
				offset = height - Math.max(0, nextTop);
			}
		}
		stickyHeader.setTranslationY(-offset);
		if (headerOffsetListener != null) {
			headerOffsetListener.onStickyHeaderOffsetChanged(this, stickyHeader, offset);
		}
	}

	/** A row of the list: its section's header when it starts a section, then the adapter's row. */
	private class SectionRow extends LinearLayout {
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void bind(final int position) {
			removeAllViews();
			// A row starts a section when it is the first row or its header id differs from the
			// previous row's; otherwise only the client's row is shown.
			boolean starts = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			if (starts) {
				// The header view from this row's last binding is offered for reuse; the field
				// keeps it even while the row shows no header.
				header = adapter.getHeaderView(position, header, this);
				final View h = header;
				final long id = adapter.getHeaderId(position);
				h.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							headerClickListener.onHeaderClick(StickyListHeadersListView.this, h, position, id, false);
						}
					}
				});
				addView(h, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item = adapter.getView(position, item, this);
			addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** The adapter the inner list shows: the client's rows wrapped with their section headers. */
	private class SectionAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
			row.bind(position);
			return row;
		}

		@Override
		public Object[] getSections() {
			// When the client adapter is a SectionIndexer, the section calls go to it, so an index
			// bar on getWrappedList can jump by section; otherwise there are no sections, position
			// -1 and section 0.
			return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : new Object[0];
		}

		@Override
		public int getPositionForSection(int section) {
			return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getPositionForSection(section) : -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSectionForPosition(position) : 0;
		}
	}
}
