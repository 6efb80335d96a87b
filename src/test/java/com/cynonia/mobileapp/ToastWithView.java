package com.cynonia.mobileapp;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host fix, registered in robolectric.properties: Robolectric's toasts have no view, but on a
 * device Toast.makeText gives an app that targets Android 10 or lower (this one targets 22) a
 * text view, whose background the app sets. This gives the toast such a view.
 */
@Implements(Toast.class)
public class ToastWithView extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
