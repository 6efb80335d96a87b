package com.cynonia.mobileapp.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a chat message, cut to a bubble (rounded corners). While the picture is still
 * being sent (setClickImage(true)) a grey veil lies over it; setClickImage(false) lifts it.
 */
public class MaskImage extends ImageView {

	private static final float RADIUS_DP = 8f;
	private static final int VEIL = Color.argb(0x80, 0x33, 0x33, 0x33);
	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private final Paint veilPaint = new Paint();
	private float radius;
	private boolean veiled;

	public MaskImage(Context context) {
		super(context);
		init(context);
	}

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MaskImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		veilPaint.setColor(VEIL);
		veilPaint.setAntiAlias(true);
	}

	/** Lays the grey veil over the picture (true) or lifts it (false). */
	public void setClickImage(boolean veiled) {
		if (this.veiled != veiled) {
			this.veiled = veiled;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		if (veiled) {
			canvas.drawRect(bounds, veilPaint);
		}
		canvas.restoreToCount(saved);
	}
}
