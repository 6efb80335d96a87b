package com.cynonia.mobileapp.pullToRefreshList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip a pull-to-refresh view shows while it is pulled: an arrow, a spinner and a label.
 * Its visible height follows the pull (setVisibleHeight); the strip itself is
 * getContentHeight() tall, and a pull that shows all of it arms the refresh. A header strip
 * shows its lower part while partly pulled, a footer strip its upper part.
 */
public class LoadingLayout extends FrameLayout {

	/** Pulled, not far enough to refresh on release. */
	public static final int STATE_PULL = 0;
	/** Pulled far enough: letting go refreshes. */
	public static final int STATE_RELEASE = 1;
	/** Refreshing: the spinner turns until the owner says the refresh is complete. */
	public static final int STATE_REFRESHING = 2;

	/** Height of the strip, in dp. */
	private static final int CONTENT_HEIGHT_DP = 56;
	/** Time the strip takes to open or close by itself, in ms. */
	private static final int SMOOTH_DURATION = 200;
	private static final int LABEL_COLOR = 0xFF888888;

	private final ImageView mArrow;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final String mPullLabel;
	private final String mReleaseLabel;
	private final String mRefreshingLabel;
	private final int mContentHeight;
	private int mState = STATE_PULL;
	private int mVisibleHeight = 0;
	private SmoothHeight mSmoothHeight;

	/**
	 * @param header true for the strip above the content (pulled down), false for the one below
	 *            it (pulled up)
	 * @param pullLabel, releaseLabel, refreshingLabel string ids of the label in each state
	 */
	public LoadingLayout(Context context, boolean header, int pullLabel, int releaseLabel,
			int refreshingLabel) {
		super(context);
		mPullLabel = context.getString(pullLabel);
		mReleaseLabel = context.getString(releaseLabel);
		mRefreshingLabel = context.getString(refreshingLabel);
		float density = getResources().getDisplayMetrics().density;
		mContentHeight = (int) (CONTENT_HEIGHT_DP * density + 0.5f);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		mArrow = new ImageView(context);
		mArrow.setImageResource(header ? android.R.drawable.arrow_down_float
				: android.R.drawable.arrow_up_float);
		content.addView(mArrow, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		content.addView(mProgress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLabel = new TextView(context);
		mLabel.setTextColor(LABEL_COLOR);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.leftMargin = (int) (10 * density);
		content.addView(mLabel, labelParams);
		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mContentHeight, header ? Gravity.BOTTOM : Gravity.TOP));
		setBackgroundColor(Color.TRANSPARENT);
		setState(STATE_PULL);
	}

	/** Height of the whole strip in px: the pull that arms a refresh. */
	public int getContentHeight() {
		return mContentHeight;
	}

	/** Shows height px of the strip (0 hides it), stopping any opening or closing under way. */
	public void setVisibleHeight(int height) {
		if (mSmoothHeight != null) {
			mSmoothHeight.stop();
			mSmoothHeight = null;
		}
		applyHeight(height);
	}

	/** Opens or closes the strip to height px over a short time. */
	public void smoothSetVisibleHeight(int height) {
		if (mSmoothHeight != null) {
			mSmoothHeight.stop();
		}
		mSmoothHeight = new SmoothHeight(mVisibleHeight, Math.max(0, height));
		post(mSmoothHeight);
	}

	private void applyHeight(int height) {
		height = Math.max(0, height);
		mVisibleHeight = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.height != height) {
			params.height = height;
			setLayoutParams(params);
		}
	}

	public int getState() {
		return mState;
	}

	/** Shows the arrow and label of STATE_PULL, STATE_RELEASE or STATE_REFRESHING. */
	public void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_RELEASE:
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(180f);
			mProgress.setVisibility(View.GONE);
			mLabel.setText(mReleaseLabel);
			break;
		case STATE_REFRESHING:
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mLabel.setText(mRefreshingLabel);
			break;
		default:
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(0f);
			mProgress.setVisibility(View.GONE);
			mLabel.setText(mPullLabel);
			break;
		}
	}

	/** Puts d in the arrow's place. */
	public void setLoadingDrawable(Drawable d) {
		mArrow.setImageDrawable(d);
	}

	/** Steps the visible height from one value to another, once a frame. */
	private class SmoothHeight implements Runnable {
		private final int from;
		private final int to;
		private final Interpolator interpolator = new DecelerateInterpolator();
		private long start = -1;
		private boolean stopped;

		SmoothHeight(int from, int to) {
			this.from = from;
			this.to = to;
		}

		void stop() {
			stopped = true;
			removeCallbacks(this);
		}

		@Override
		public void run() {
			if (stopped) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (start < 0) {
				start = now;
			}
			float t = Math.min(1f, (now - start) / (float) SMOOTH_DURATION);
			applyHeight(from + Math.round((to - from) * interpolator.getInterpolation(t)));
			if (t < 1f) {
				postDelayed(this, 16);
			} else if (mSmoothHeight == this) {
				mSmoothHeight = null;
			}
		}
	}
}
