package com.cynonia.mobileapp.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * An ImageView that also plays animated GIFs (the chat's emoticons): a GIF set with setGifResource
 * loops while the view is shown; any other picture shows as in an ImageView.
 */
public class PowerImageView extends ImageView {

	private Movie movie;
	private long movieStart;

	public PowerImageView(Context context) {
		super(context);
	}

	public PowerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PowerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Plays the GIF in the raw or drawable resource; a resource that is no GIF shows still. */
	public void setGifResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		Movie m = Movie.decodeStream(in);
		if (m == null || m.duration() == 0 && m.width() == 0) {
			movie = null;
			setImageResource(resId);
		} else {
			movie = m;
			movieStart = 0;
			setImageDrawable(null);
			requestLayout();
		}
		invalidate();
	}

	/** Shows a still picture again instead of the GIF. */
	@Override
	public void setImageResource(int resId) {
		movie = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, 0, 0);
		if (isShown()) {
			postInvalidateDelayed(50);
		}
	}
}
