package com.cynonia.mobileapp.util.fadingactionbar;

import android.content.Context;

/**
 * Screen measures for the layouts that size their pictures to the screen.
 */
public class Utils {

	/** The screen's width in pixels. */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
