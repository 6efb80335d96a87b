/*
 * Makes every instance use one shared medium sans-serif typeface, created once, whichever of the
 * three constructors the code or a layout uses.
 */
package com.cynonia.mobileapp.util.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题用的文本控件：统一使用中等粗细的无衬线字体。
 */
public class MyTextViewFont extends TextView {

	/** 标题字体 */
	private static final Typeface TITLE_FONT = Typeface.create("sans-serif-medium", Typeface.NORMAL);

	public MyTextViewFont(Context context) {
		super(context);
		init();
	}

	public MyTextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs after super, so this typeface replaces any the attributes or style set.
	 */
	private void init() {
		setTypeface(TITLE_FONT);
	}
}
