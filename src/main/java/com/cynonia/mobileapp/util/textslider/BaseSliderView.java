package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of a SliderLayout: a picture given by its address, a bundle for the caller's own
 * values and a listener told when the page is tapped. Subclasses build the page's view.
 */
public abstract class BaseSliderView {

	/** Told when a slider page is tapped. */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected Context mContext;
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private String mDescription;
	private OnSliderClickListener mOnSliderClickListener;
	private DisplayImageOptions mOptions;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	/** The picture's address. */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	/** A text shown over the picture (by the views that show one). */
	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	/** The image loader's options for the picture; null uses the loader's defaults. */
	public BaseSliderView setImageOptions(DisplayImageOptions options) {
		mOptions = options;
		return this;
	}

	/** The caller's own values for this page. */
	public Bundle getBundle() {
		return mBundle;
	}

	public Context getContext() {
		return mContext;
	}

	/** The page's view, made once and kept. */
	public abstract View getView();

	/** Makes a tap on the view call the listener, and loads the picture into the target. */
	protected void bindEventAndShow(View v, ImageView target) {
		final BaseSliderView me = this;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(me);
				}
			}
		});
		if (target != null && mUrl != null && mUrl.length() > 0) {
			if (mOptions != null) {
				ImageLoader.getInstance().displayImage(mUrl, target, mOptions);
			} else {
				ImageLoader.getInstance().displayImage(mUrl, target);
			}
		}
	}
}
