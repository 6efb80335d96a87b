/*
 * Shrinks each page toward its center as it leaves, with scale 1 - |position| (position 0.5 gives
 * 0.5), and hides pages beyond one page.
 */
package com.cynonia.mobileapp.util.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setAlpha(view,
				(position < -1 || position > 1) ? 0.0f : 1.0f - (scale - 1));
	}

}
