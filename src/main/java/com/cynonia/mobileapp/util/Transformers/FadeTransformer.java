/*
 * Fades each page by its distance from center: alpha is 1 - |position| within one page (position
 * -0.25 gives 0.75), else 0.6.
 */
package com.cynonia.mobileapp.util.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		if (position < -1 || position > 1) {
			ViewHelper.setAlpha(view, 0.6f);
		} else if (position <= 0 || position <= 1) {
			ViewHelper.setAlpha(view,
					position <= 0 ? position + 1 : 1 - position);
		} else if (position == 0) {
			ViewHelper.setAlpha(view, 1);
		}
	}

}
