/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view. The 6dp corner radius
 * is turned into pixels once, at construction.
 */
package com.cynonia.mobileapp.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose four corners are rounded off by a fixed radius (6dp), for the head pictures
 * beside chat messages.
 */
public class RoundAngleImageView extends ImageView {

	private static final float RADIUS_DP = 6f;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private float radius;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before layout there is no area to round, so drawing is left to ImageView.
		if (getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving first and restoring to that count after the picture is drawn keeps the clip from
		// reaching anything drawn later on this canvas.
		int saved = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
