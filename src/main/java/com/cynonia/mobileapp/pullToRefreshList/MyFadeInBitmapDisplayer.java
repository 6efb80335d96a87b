package com.cynonia.mobileapp.pullToRefreshList;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * An image loader displayer that fades a picture in when it was fetched from the network or
 * the disc cache (a picture from the memory cache shows at once). Its fade,
 * runAlphaAnimation, is also used on its own by the adapters' loading listeners.
 */
public class MyFadeInBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	/** @param durationMillis length of the fade, in ms */
	public MyFadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		if (loadedFrom == LoadedFrom.NETWORK || loadedFrom == LoadedFrom.DISC_CACHE) {
			View view = imageAware.getWrappedView();
			if (view != null) {
				runAlphaAnimation(view, durationMillis);
			}
		}
	}

	/** Fades view in from transparent to opaque over durationMillis ms. */
	public static void runAlphaAnimation(View view, long durationMillis) {
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(durationMillis);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(fadeIn);
	}
}
