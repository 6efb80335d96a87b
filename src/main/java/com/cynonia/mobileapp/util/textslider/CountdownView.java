package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that counts down to zero once a second: "HH:MM:SS", with the days in front
 * ("2天 03:04:05") while more than a day is left.
 */
public class CountdownView extends TextView {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mSeconds;
	private boolean mRunning;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			if (mSeconds > 0) {
				mSeconds--;
			}
			show();
			if (mSeconds > 0) {
				mHandler.postDelayed(this, 1000);
			} else {
				mRunning = false;
			}
		}
	};

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the seconds left and counts them down; a count already running is replaced. */
	public void start(long seconds) {
		stop();
		mSeconds = Math.max(0, seconds);
		show();
		if (mSeconds > 0) {
			mRunning = true;
			mHandler.postDelayed(mTick, 1000);
		}
	}

	/** Stops the count, leaving the time shown. */
	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRunning) {
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	/** The seconds left. */
	public long getSeconds() {
		return mSeconds;
	}

	public boolean isRunning() {
		return mRunning;
	}

	private void show() {
		setText(format(mSeconds));
	}

	/** 90061 seconds gives "1天 01:01:01"; 3661 gives "01:01:01". */
	public static String format(long seconds) {
		long day = seconds / 86400;
		long hour = seconds % 86400 / 3600;
		long min = seconds % 3600 / 60;
		long sec = seconds % 60;
		String hms = two(hour) + ":" + two(min) + ":" + two(sec);
		return day > 0 ? day + "天 " + hms : hms;
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
