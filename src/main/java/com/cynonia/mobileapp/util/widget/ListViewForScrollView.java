package com.cynonia.mobileapp.util.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some screens give a NoScrollListView: a ListView inside a ScrollView that shows all
 * its rows at once and leaves the scrolling to the ScrollView.
 */
public class ListViewForScrollView extends NoScrollListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
