package com.cynonia.mobileapp.util.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the slider's page effects. SliderLayout calls transformPage for each page while the
 * pages move, with the page's place: 0 in view, -1 one page to the left, 1 one to the right.
 * Each page is first reset; unless isPagingEnabled() says so, it is held in place (the effect
 * alone moves it), and a page wholly out of view is hidden.
 */
public abstract class BaseTransformer {

	/** Applies the effect to the page at the position. */
	public void transformPage(View view, float position) {
		onPreTransform(view, position);
		onTransform(view, position);
		onPostTransform(view, position);
	}

	/** The effect itself. */
	protected abstract void onTransform(View view, float position);

	/** Whether pages hidden off the screen get alpha 0 first. */
	protected boolean hideOffscreenPages() {
		return true;
	}

	/** Whether the pages move with the pager; when false each page is held where it is. */
	protected boolean isPagingEnabled() {
		return false;
	}

	protected void onPreTransform(View view, float position) {
		final float width = view.getWidth();
		ViewHelper.setRotationX(view, 0);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setTranslationY(view, 0);
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0f : -width * position);
		if (hideOffscreenPages()) {
			ViewHelper.setAlpha(view, position <= -1f || position >= 1f ? 0f : 1f);
		} else {
			ViewHelper.setAlpha(view, 1f);
		}
	}

	protected void onPostTransform(View view, float position) {
	}
}
