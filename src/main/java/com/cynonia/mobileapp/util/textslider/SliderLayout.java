package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynonia.mobileapp.animaion.BaseAnimationInterface;
import com.cynonia.mobileapp.util.Indicators.PagerIndicator;
import com.cynonia.mobileapp.util.Transformers.BaseTransformer;
import com.cynonia.mobileapp.util.Transformers.FadeTransformer;
import com.cynonia.mobileapp.util.Transformers.FlipHorizontalTransformer;
import com.cynonia.mobileapp.util.Transformers.RotateUpTransformer;
import com.cynonia.mobileapp.util.Transformers.StackTransformer;
import com.cynonia.mobileapp.util.Transformers.ZoomInTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture slider: pages (BaseSliderView) in a pager, a row of dots (its own, placed by a
 * preset, or a PagerIndicator laid out elsewhere), a page effect, and an automatic cycle that
 * turns to the next page every so often (a touch pauses it; it comes back later when asked to).
 */
public class SliderLayout extends RelativeLayout {

	/** The page effects. Default pages plainly. */
	public enum Transformer {
		Default, Fade, FlipHorizontal, RotateUp, Stack, ZoomIn
	}

	/** Where the slider's own dots sit. */
	public enum PresetIndicators {
		Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
	}

	/** How long a touch keeps the cycle paused when it recovers by itself. */
	private static final long RECOVER_DELAY = 6000;

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ViewPager mPager;
	private SliderAdapter mAdapter;
	private PagerIndicator mDefaultIndicator;
	private PagerIndicator mCustomIndicator;
	private PagerIndicator.IndicatorVisibility mIndicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;
	private BaseTransformer mTransformer;
	private BaseAnimationInterface mCustomAnimation;
	private long mSliderDuration = 4000;
	private boolean mCycling;
	private boolean mAutoRecover = true;
	private int mShownPosition;

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			if (!mCycling) {
				return;
			}
			moveNextPosition(true);
			mHandler.postDelayed(this, mSliderDuration);
		}
	};

	private final Runnable mRecover = new Runnable() {
		@Override
		public void run() {
			if (mCycling) {
				mHandler.removeCallbacks(mCycle);
				mHandler.postDelayed(mCycle, mSliderDuration);
			}
		}
	};

	public SliderLayout(Context context) {
		super(context);
		init(context);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPager = new ViewPager(context);
		mAdapter = new SliderAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				transformPages();
			}

			@Override
			public void onPageSelected(int position) {
				PagerIndicator indicator = currentIndicator();
				indicator.setCurrent(position);
				if (mCustomAnimation != null && position < mSliders.size()) {
					mCustomAnimation.onPrepareNextItemShowInScreen(mSliders.get(position).getView());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mCustomAnimation == null) {
					return;
				}
				if (state == ViewPager.SCROLL_STATE_DRAGGING && mShownPosition < mSliders.size()) {
					mCustomAnimation.onPrepareCurrentItemLeaveScreen(mSliders.get(mShownPosition).getView());
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					int now = mPager.getCurrentItem();
					if (now != mShownPosition && now < mSliders.size()) {
						if (mShownPosition < mSliders.size()) {
							mCustomAnimation.onCurrentItemDisappear(mSliders.get(mShownPosition).getView());
						}
						mCustomAnimation.onNextItemAppear(mSliders.get(now).getView());
					}
					mShownPosition = now;
				}
			}
		});
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDefaultIndicator = new PagerIndicator(context);
		addView(mDefaultIndicator, indicatorParams(PresetIndicators.Center_Bottom));
	}

	/** Adds a page at the end. */
	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	/** Removes the page at the position. */
	public void removeSliderAt(int position) {
		if (position >= 0 && position < mSliders.size()) {
			mSliders.remove(position);
			mAdapter.notifyDataSetChanged();
			updateIndicator();
		}
	}

	/** Removes every page. */
	public void removeAllSliders() {
		mSliders.clear();
		mAdapter.notifyDataSetChanged();
		mShownPosition = 0;
		updateIndicator();
	}

	public int getSliderCount() {
		return mSliders.size();
	}

	/** The page at the position. */
	public BaseSliderView getSliderAt(int position) {
		return mSliders.get(position);
	}

	/** Redraws the pages and dots after the pages changed. */
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	public int getCurrentPosition() {
		return mPager.getCurrentItem();
	}

	public void setCurrentPosition(int position) {
		if (position >= 0 && position < mSliders.size()) {
			mPager.setCurrentItem(position, true);
		}
	}

	/** Turns to the next page, from the last back to the first. */
	public void moveNextPosition(boolean smooth) {
		int count = mSliders.size();
		if (count < 2) {
			return;
		}
		int next = (mPager.getCurrentItem() + 1) % count;
		mPager.setCurrentItem(next, smooth && next != 0);
	}

	/** Turns to the previous page, from the first round to the last. */
	public void movePrevPosition(boolean smooth) {
		int count = mSliders.size();
		if (count < 2) {
			return;
		}
		int prev = (mPager.getCurrentItem() - 1 + count) % count;
		mPager.setCurrentItem(prev, smooth && prev != count - 1);
	}

	/** One of the preset page effects. */
	public void setPresetTransformer(Transformer transformer) {
		BaseTransformer t;
		switch (transformer) {
		case Fade:
			t = new FadeTransformer();
			break;
		case FlipHorizontal:
			t = new FlipHorizontalTransformer();
			break;
		case RotateUp:
			t = new RotateUpTransformer();
			break;
		case Stack:
			t = new StackTransformer();
			break;
		case ZoomIn:
			t = new ZoomInTransformer();
			break;
		default:
			t = null;
			break;
		}
		setPagerTransformer(t);
	}

	/** A page effect of the caller's; null pages plainly. */
	public void setPagerTransformer(BaseTransformer transformer) {
		mTransformer = transformer;
		transformPages();
	}

	/** Told as pages come into and leave the screen. */
	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	/** Places the slider's own dots. */
	public void setPresetIndicator(PresetIndicators preset) {
		mDefaultIndicator.setLayoutParams(indicatorParams(preset));
	}

	/** Shows or hides the dots in use. */
	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		mIndicatorVisibility = visibility;
		updateIndicator();
	}

	/** Dots laid out elsewhere take the place of the slider's own; null brings its own back. */
	public void setCustomIndicator(PagerIndicator indicator) {
		mCustomIndicator = indicator;
		updateIndicator();
	}

	public PagerIndicator getPagerIndicator() {
		return currentIndicator();
	}

	/** The time each page shows during the cycle, in milliseconds. */
	public void setDuration(long duration) {
		if (duration > 0) {
			mSliderDuration = duration;
		}
	}

	/** Starts the cycle: the next page after a page's time, over and over; a touch pauses it. */
	public void startAutoCycle() {
		startAutoCycle(mSliderDuration, mSliderDuration, mAutoRecover);
	}

	/** Starts the cycle after the delay, turning every duration; autoRecover: a touch pauses it only for a while. */
	public void startAutoCycle(long delay, long duration, boolean autoRecover) {
		setDuration(duration);
		mAutoRecover = autoRecover;
		mHandler.removeCallbacks(mCycle);
		mHandler.removeCallbacks(mRecover);
		mCycling = true;
		mHandler.postDelayed(mCycle, delay);
	}

	/** Stops the cycle. */
	public void stopAutoCycle() {
		mCycling = false;
		mHandler.removeCallbacks(mCycle);
		mHandler.removeCallbacks(mRecover);
	}

	public boolean isAutoCycling() {
		return mCycling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCycling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHandler.removeCallbacks(mCycle);
				mHandler.removeCallbacks(mRecover);
				if (!mAutoRecover) {
					mCycling = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mAutoRecover) {
					mHandler.postDelayed(mRecover, RECOVER_DELAY);
				}
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mCycle);
		mHandler.removeCallbacks(mRecover);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCycling) {
			mHandler.removeCallbacks(mCycle);
			mHandler.postDelayed(mCycle, mSliderDuration);
		}
	}

	private PagerIndicator currentIndicator() {
		return mCustomIndicator != null ? mCustomIndicator : mDefaultIndicator;
	}

	private void updateIndicator() {
		PagerIndicator indicator = currentIndicator();
		mDefaultIndicator.setVisibility(mCustomIndicator == null ? View.VISIBLE : View.GONE);
		indicator.setPageCount(mSliders.size());
		indicator.setCurrent(Math.min(mPager.getCurrentItem(), Math.max(0, mSliders.size() - 1)));
		indicator.setIndicatorVisibility(mIndicatorVisibility);
	}

	private void transformPages() {
		if (mTransformer == null) {
			return;
		}
		int width = mPager.getWidth();
		if (width <= 0) {
			return;
		}
		int scrollX = mPager.getScrollX();
		for (int i = 0; i < mPager.getChildCount(); i++) {
			View page = mPager.getChildAt(i);
			float position = (page.getLeft() - scrollX) / (float) width;
			mTransformer.transformPage(page, position);
		}
	}

	private LayoutParams indicatorParams(PresetIndicators preset) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
		lp.setMargins(margin, margin, margin, margin);
		String name = preset.name();
		lp.addRule(name.endsWith("Bottom") ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
		if (name.startsWith("Center")) {
			lp.addRule(CENTER_HORIZONTAL);
		} else if (name.startsWith("Right")) {
			lp.addRule(ALIGN_PARENT_RIGHT);
		} else {
			lp.addRule(ALIGN_PARENT_LEFT);
		}
		return lp;
	}

	/** The pages for the pager: each slider's own view. */
	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position).getView();
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
