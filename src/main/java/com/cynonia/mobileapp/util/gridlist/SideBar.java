package com.cynonia.mobileapp.util.gridlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The A-Z index bar beside a list. Touching or sliding over a letter shows it large in the hint
 * text and moves the list to the first row of that letter, which the list's adapter tells as a
 * SectionIndexer (getPositionForSection gets the letter's character).
 */
public class SideBar extends View {

	private static final char[] LETTERS = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private ListView list;
	private TextView hint;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int touched = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** The list the bar moves. */
	public void setListView(ListView list) {
		this.list = list;
	}

	/** The text that shows the touched letter large while the bar is touched. */
	public void setTextView(TextView hint) {
		this.hint = hint;
	}

	/** The letter at the height y of the bar. */
	private char letterAt(float y) {
		int i = (int) (y / getHeight() * LETTERS.length);
		return LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			if (hint != null) {
				hint.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		char letter = letterAt(event.getY());
		touched = new String(LETTERS).indexOf(letter);
		if (hint != null) {
			hint.setVisibility(View.VISIBLE);
			hint.setText(String.valueOf(letter));
		}
		moveTo(letter);
		invalidate();
		return true;
	}

	/** Moves the list to the first row of the letter, if it has one. */
	private void moveTo(char letter) {
		if (list == null) {
			return;
		}
		Adapter adapter = list.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		int position = ((SectionIndexer) adapter).getPositionForSection(letter);
		if (position >= 0) {
			list.setSelection(position + headers);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.parseColor("#FA5472") : Color.parseColor("#8E8E8E"));
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}
}
