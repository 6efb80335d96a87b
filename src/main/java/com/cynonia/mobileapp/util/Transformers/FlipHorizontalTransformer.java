/*
 * Flips each page about its vertical center axis by 180 degrees per page of offset.
 */
package com.cynonia.mobileapp.util.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float rotation = 180f * position;
		// Position 0.6 gives 108 degrees, past edge-on, so the page is hidden.
		ViewHelper.setAlpha(view, (rotation > 90f || rotation < -90f) ? 0 : 1);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setRotationY(view, rotation);
	}

}
