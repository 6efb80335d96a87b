/*
 * Measures its visible children in one pass that packs them into lines, then lays them out by
 * repeating the same wrap test on the measured sizes, so both passes must break lines at the same
 * child. GONE children are skipped and take no spacing. Every child carries MarginLayoutParams,
 * which the layout-param overrides below ensure and both passes rely on when they cast.
 */
package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when the next one no longer fits,
 * like words in a paragraph: the label and tag clouds (search history, product labels, profile
 * labels). Children keep their own margins; a small gap separates neighbours and lines.
 */
public class FlowLayout extends ViewGroup {

	/** Gap between two children on a line and between two lines, in dp. */
	private static final int SPACING_DP = 8;

	private final int spacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Rounded to the nearest pixel: at density 2.75, 8 dp is 22 + 0.5, giving 22 px.
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit the wrap test never passes, so every child stays on a single line.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child wider than the whole line on the empty line it
			// starts, instead of wrapping before it. With maxLine 300, spacing 16 and widths 120,
			// 120, 100: the line grows to 120, then 256, then 372 exceeds 300, so the third child
			// opens a second line and the used width is 256.
			if (lineWidth > 0 && lineWidth + spacing + cw > maxLine) {
				// next line
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight + spacing;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// The last line is never closed inside the loop, so its width and height are added here;
		// with no visible children both stay 0.
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = usedHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int full = cw + lp.leftMargin + lp.rightMargin;
			// x already holds the previous child's trailing spacing, so this matches the measure
			// test lineWidth + spacing + width > maxLine whenever the laid-out width equals the
			// measured one.
			if (x > getPaddingLeft() && x + full > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + cw, top + ch);
			x += full + spacing;
			lineHeight = Math.max(lineHeight, ch + lp.topMargin + lp.bottomMargin);
		}
	}

	/**
	 * Rejecting other params makes the framework convert them through generateLayoutParams, so the
	 * casts in both passes hold.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}
}
