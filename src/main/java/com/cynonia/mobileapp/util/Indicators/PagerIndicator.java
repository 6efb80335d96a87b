package com.cynonia.mobileapp.util.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one for each page of a slider, the current page's dot in the shop's colour.
 * SliderLayout tells it the page count and the current page.
 */
public class PagerIndicator extends LinearLayout {

	/** Whether the dots show. */
	public enum IndicatorVisibility {
		Visible, Invisible
	}

	private static final int SELECTED_COLOR = 0xFFE4007F;
	private static final int UNSELECTED_COLOR = 0xFFCCCCCC;

	private int mCount;
	private int mCurrent;
	private IndicatorVisibility mVisibility = IndicatorVisibility.Visible;

	public PagerIndicator(Context context) {
		super(context);
		init();
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		if (getBackground() == null) {
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/** Shows or hides the dots. */
	public void setIndicatorVisibility(IndicatorVisibility visibility) {
		mVisibility = visibility;
		setVisibility(visibility == IndicatorVisibility.Visible ? View.VISIBLE : View.INVISIBLE);
	}

	public IndicatorVisibility getIndicatorVisibility() {
		return mVisibility;
	}

	/** One dot per page; the current page stays in range. */
	public void setPageCount(int count) {
		mCount = Math.max(0, count);
		if (mCurrent >= mCount) {
			mCurrent = 0;
		}
		redraw();
	}

	public int getPageCount() {
		return mCount;
	}

	/** Marks the page's dot. */
	public void setCurrent(int position) {
		if (position < 0 || position >= mCount) {
			return;
		}
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			paint(getChildAt(i), i == mCurrent);
		}
	}

	public int getCurrent() {
		return mCurrent;
	}

	private void redraw() {
		removeAllViews();
		int size = dp(6);
		int margin = dp(3);
		for (int i = 0; i < mCount; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			paint(dot, i == mCurrent);
			addView(dot, lp);
		}
	}

	private void paint(View dot, boolean selected) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
		dot.setBackgroundDrawable(d);
		dot.setSelected(selected);
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
