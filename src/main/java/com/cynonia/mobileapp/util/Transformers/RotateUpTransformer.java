/*
 * Swings each page about the midpoint of its top edge by -15 degrees per page of offset, so
 * position 1 tilts 15 degrees counterclockwise.
 */
package com.cynonia.mobileapp.util.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {
	private static final float ROT_MOD = -15f;

	@Override
	protected void onTransform(View view, float position) {
		final float w = view.getWidth();
		final float rotation = ROT_MOD * position;

		ViewHelper.setPivotX(view, w * 0.5f);
		ViewHelper.setPivotY(view, 0.0f);
		ViewHelper.setTranslationX(view, 0.0f);
		ViewHelper.setRotation(view, rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
