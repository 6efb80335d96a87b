package com.cynonia.mobileapp.util.bannerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.util.dataobject.AdInfo;
import com.cynonia.mobileapp.util.textslider.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * An advertisement banner: one page per AdInfo (its picture), a row of dots, and, when asked, a
 * turn to the next page every few seconds. A tap on page n sends the caller's handler a message
 * whose what is the click flag and whose obj is n. Pages may instead be views the caller made
 * (setTagImageList).
 */
public class AdBannerView extends FrameLayout {

	/** How long each page shows when the banner plays by itself. */
	private static final long PLAY_DELAY = 4000;
	private static final int SELECTED_COLOR = 0xFFE4007F;
	private static final int UNSELECTED_COLOR = 0xFFCCCCCC;

	private final Handler mPlayHandler = new Handler(Looper.getMainLooper());
	private ViewPager mPager;
	private LinearLayout mDots;
	private Handler mClickHandler;
	private int mClickFlag;
	private String mDotPosition = "center";
	private boolean mAutoPlay;
	private boolean mPlaying;
	private List<? extends BaseSliderView> mTagImageList;
	private final List<AdInfo> mAdList = new ArrayList<AdInfo>();
	private final List<View> mPages = new ArrayList<View>();
	private final List<ImageView> mImages = new ArrayList<ImageView>();

	private final Runnable mPlay = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying || mPages.size() < 2) {
				return;
			}
			int next = (mPager.getCurrentItem() + 1) % mPages.size();
			mPager.setCurrentItem(next, next != 0);
			mPlayHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	public AdBannerView(Context context) {
		super(context);
		build(context);
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	private void build(Context context) {
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	/** The message's what when a page is tapped. */
	public void setClickFlag(int flag) {
		mClickFlag = flag;
	}

	/** Where the dots sit along the foot: "left", "center" or "right". */
	public void setDotPosition(String position) {
		mDotPosition = position == null ? "center" : position;
	}

	/** Whether the banner turns its pages by itself. */
	public void setIsAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	/** Pages the caller made, used in place of the AdInfo pictures: each slider's view is a page. */
	public void setTagImageList(List<? extends BaseSliderView> pages) {
		mTagImageList = pages;
	}

	/**
	 * Shows the ads. handler gets the taps; dotMargin is the dots' distance from the banner's
	 * foot and sides, in pixels.
	 */
	public void init(Handler handler, ArrayList<AdInfo> ads, int dotMargin) {
		mClickHandler = handler;
		stopPlay();
		mAdList.clear();
		if (ads != null) {
			mAdList.addAll(ads);
		}
		mPages.clear();
		mImages.clear();
		if (mTagImageList != null && !mTagImageList.isEmpty()) {
			for (BaseSliderView slider : mTagImageList) {
				mPages.add(slider.getView());
			}
		} else {
			for (AdInfo ad : mAdList) {
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url = ad.getAdvImg();
				if (url != null && url.length() > 0) {
					ImageLoader.getInstance().displayImage(url, img);
				}
				mImages.add(img);
				mPages.add(img);
			}
		}
		for (int i = 0; i < mPages.size(); i++) {
			final int position = i;
			mPages.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickHandler != null) {
						Message msg = mClickHandler.obtainMessage(mClickFlag, Integer.valueOf(position));
						mClickHandler.sendMessage(msg);
					}
				}
			});
		}
		mPager.setAdapter(new BannerAdapter());
		makeDots(dotMargin);
		if (mAutoPlay && mPages.size() > 1) {
			mPlaying = true;
			mPlayHandler.postDelayed(mPlay, PLAY_DELAY);
		}
	}

	/** The page shown. */
	public int getCurrentItem() {
		return mPager.getCurrentItem();
	}

	public int getPageCount() {
		return mPages.size();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Stops playing and frees the pictures' bitmaps; the pages show nothing afterwards. */
	public void destoryBitmaps() {
		stopPlay();
		for (ImageView img : mImages) {
			Drawable d = img.getDrawable();
			if (d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			img.setImageBitmap(null);
			if (d != null) {
				d.setCallback(null);
			}
		}
		mImages.clear();
	}

	/** A banner with no pages takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mPages.isEmpty()) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mPlaying) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mPlayHandler.removeCallbacks(mPlay);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mPlayHandler.removeCallbacks(mPlay);
				mPlayHandler.postDelayed(mPlay, PLAY_DELAY);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mPlayHandler.removeCallbacks(mPlay);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlaying) {
			mPlayHandler.removeCallbacks(mPlay);
			mPlayHandler.postDelayed(mPlay, PLAY_DELAY);
		}
	}

	private void stopPlay() {
		mPlaying = false;
		mPlayHandler.removeCallbacks(mPlay);
	}

	private void makeDots(int margin) {
		mDots.removeAllViews();
		int gravity = Gravity.BOTTOM;
		if ("left".equals(mDotPosition)) {
			gravity |= Gravity.LEFT;
		} else if ("right".equals(mDotPosition)) {
			gravity |= Gravity.RIGHT;
		} else {
			gravity |= Gravity.CENTER_HORIZONTAL;
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
		lp.setMargins(margin, margin, margin, margin);
		mDots.setLayoutParams(lp);
		if (mPages.size() < 2) {
			return;
		}
		int size = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < mPages.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(size, size);
			dlp.setMargins(size / 2, 0, size / 2, 0);
			mDots.addView(dot, dlp);
		}
		markDot(mPager.getCurrentItem());
	}

	private void markDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
			View dot = mDots.getChildAt(i);
			dot.setBackgroundDrawable(d);
			dot.setSelected(i == position);
		}
	}

	/** One page per view in mPages. */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mPages.get(position);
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
	}
}
