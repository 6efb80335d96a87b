package com.cynonia.mobileapp.util.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Vertical wheel picker: setVisibleItems rows tall (unless its height is fixed), the current
 * item in the middle row between two lines, the rows above and below shaded towards the edges.
 * Every row is as tall as the tallest item view and as wide as the wheel. The shading fades to
 * white, so it suits a white background.
 */
public class WheelVerticalView extends AbstractWheel {

	/** Row height when there are no items to measure, in dp. */
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	/** Shade colours from the edge of the wheel towards the middle row. */
	private static final int[] SHADE_COLORS = new int[] { 0xEEFFFFFF, 0x88FFFFFF, 0x22FFFFFF };

	private int itemHeight = 0;
	private final Paint linePaint;
	private final GradientDrawable topShade;
	private final GradientDrawable bottomShade;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, density));
		topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADE_COLORS);
		bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADE_COLORS);
	}

	@Override
	protected int getItemSize() {
		return itemHeight;
	}

	@Override
	protected int getCenter() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	@Override
	protected float getMotion(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float getVelocity(VelocityTracker tracker) {
		return tracker.getYVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(
				Math.max(0, widthSize - horizontalPadding), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		if (maxHeight <= 0) {
			maxHeight = (int) (DEFAULT_ITEM_HEIGHT
					* getResources().getDisplayMetrics().density + 0.5f);
		}
		itemHeight = maxHeight;
		int width = resolveSize(maxWidth + horizontalPadding, widthMeasureSpec);
		int height = resolveSize(itemHeight * getVisibleItems() + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			measureItem(getChildAt(i));
		}
	}

	@Override
	protected void measureItem(View item) {
		int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void layoutItems() {
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getCenter() - itemHeight / 2
				+ (getFirstItem() - getCurrentItem()) * itemHeight - getScrollOffset();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(left, top, right, top + itemHeight);
			top += itemHeight;
		}
	}

	/**
	 * Draws the items, then the shading above and below the middle row and its two lines.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int rowTop = getCenter() - itemHeight / 2;
		int rowBottom = rowTop + itemHeight;
		topShade.setBounds(0, getPaddingTop(), width, rowTop);
		topShade.draw(canvas);
		bottomShade.setBounds(0, rowBottom, width, getHeight() - getPaddingBottom());
		bottomShade.draw(canvas);
		canvas.drawLine(0, rowTop, width, rowTop, linePaint);
		canvas.drawLine(0, rowBottom, width, rowBottom, linePaint);
	}
}
