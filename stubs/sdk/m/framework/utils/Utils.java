/*
 * Stand-in for m.framework.utils.Utils, the helper class of a share SDK's UI framework, which
 * can't be had here. Only the member the app calls: dipToPx, converting density-independent
 * pixels to pixels with the screen's density.
 */
package m.framework.utils;

import android.content.Context;

public class Utils {

	/** dip converted to whole pixels for the context's screen density, rounded. */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
