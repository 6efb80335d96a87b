/*
 * Shows a picture that can be pinched, dragged and double-tapped. baseMatrix fits the picture
 * centred in the padded area and is recomputed by fit() whenever the frame or drawable changes.
 * userMatrix holds the user's zoom and pan on top of that fit. apply() joins the two, pulls the
 * result back inside the view and sets it as the image matrix. The gesture listeners only change
 * userMatrix and then call apply().
 */
package com.cynonia.mobileapp.util.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可手势缩放的图片：图片先按比例居中放满控件；双指缩放（1 到 4 倍），放大后可拖动，
 * 双击在原大与 2 倍之间切换。图片不会被拖出控件边缘。
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	/** 放满控件时的矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵 */
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the new zoom to 1..4 and rescales the factor to reach it: at zoom 3 a
				// pinch factor of 2 targets 4, so the applied factor is 4/3.
				float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1.0f) {
					// The detector gives the distance as previous point minus current point, so
					// the picture moves by its negative to follow the finger.
					userMatrix.postTranslate(-distanceX, -distanceY);
					apply();
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to the fit; at 1 the picture doubles about the tapped
				// point.
				if (getScale() > 1.0f) {
					userMatrix.reset();
				} else {
					userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** 当前的缩放倍数（相对放满控件时） */
	public float getScale() {
		userMatrix.getValues(values);
		// userMatrix only ever gets equal x and y scales and translations, so its x scale is the
		// zoom.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set a picture before this class's fields exist
		if (userMatrix != null) {
			// A new picture starts unzoomed at its fitted place.
			userMatrix.reset();
			fit();
		}
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Refits on each layout, since the fitted matrix depends on the view's size.
		fit();
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// While a pinch runs, the gesture detector gets no events, so a two-finger move does not
		// also pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// 放大时不让翻页控件抢走拖动
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f);
		}
		return true;
	}

	/** 按比例居中放满控件 */
	private void fit() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a laid-out size or a picture of known size there is nothing to fit, and the old
		// fit stays.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, vw, vh);
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		apply();
	}

	/** 限制拖动范围后把矩阵用到图片上 */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(userMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// rect is the picture's extent after both matrices; the same shift goes into userMatrix so
		// later pans start from the corrected place.
		float dx = edge(rect.left, rect.right, vw);
		float dy = edge(rect.top, rect.bottom, vh);
		if (dx != 0 || dy != 0) {
			userMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	/** 把一个方向上的图片范围拉回控件内：比控件小就居中，比控件大就贴边 */
	private static float edge(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			// A part no longer than the view is centred: a 200-long part starting at 10 in a 300
			// view moves by 50 - 10 = 40.
			return (size - length) / 2f - start;
		}
		// A longer part moves only if it leaves a gap at its start or its end.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
