package com.cynonia.mobileapp.util.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter{

    /**
     * Returns a view for the header. Very similar to any other 'getView' method in an adapter.
     * @return a view that is the header for the section at position position
     */
    public View getHeaderView(int position, View view, ViewGroup parent);

    /**
     * Get a header id for the item at position position. All items in a section of the list should have the same header id.
     * @return the header id for the item at position position
     */
    public long getHeaderId(int position);
}
