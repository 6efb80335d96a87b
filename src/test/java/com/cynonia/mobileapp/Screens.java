package com.cynonia.mobileapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: reads what a screen shows and finds what to tap by its words. */
public final class Screens {

	private Screens() {
	}

	/** The text of the activity's text view. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts shown under the view, in order. */
	public static List<String> texts(View v) {
		List<String> list = new ArrayList<String>();
		if (v instanceof TextView) {
			list.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return list;
	}

	/** The first text view under the view showing exactly the text, or null. */
	public static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view showing the text on the activity's screen, or the nearest parent that takes taps. */
	public static View tappable(Activity a, String text) {
		return tappable(byText(a.getWindow().getDecorView(), text));
	}

	/** The view, or its nearest parent that takes taps. */
	public static View tappable(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}
}
