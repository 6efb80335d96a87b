/*
 * Pages left of center move normally; pages to the right are translated back by width times
 * position, so they stay in place beneath.
 */
package com.cynonia.mobileapp.util.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setTranslationX(view,  position < 0 ? 0f : -view.getWidth() * position);
	}

}
