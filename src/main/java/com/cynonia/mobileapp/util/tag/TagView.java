package com.cynonia.mobileapp.util.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tag shown on a picture: a dot and a label beside it, the label on the side its direction
 * names. It carries the TagInfo it shows; setTagInfo puts it at the info's margins when it sits
 * in a FrameLayout.
 */
public class TagView extends LinearLayout {

	/** The tag's label. */
	public TextView textview;
	private View dot;
	private TagInfo info = new TagInfo();

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TagView(Context context, TagInfo info) {
		this(context);
		setTagInfo(info);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int dotSize = dp(8);
		dot = new View(context);
		GradientDrawable round = new GradientDrawable();
		round.setShape(GradientDrawable.OVAL);
		round.setColor(Color.WHITE);
		round.setStroke(dp(2), Color.parseColor("#FA5472"));
		dot.setBackgroundDrawable(round);
		dot.setLayoutParams(new LayoutParams(dotSize, dotSize));
		textview = new TextView(context);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textview.setSingleLine(true);
		textview.setPadding(dp(6), dp(2), dp(6), dp(2));
		GradientDrawable label = new GradientDrawable();
		label.setCornerRadius(dp(10));
		label.setColor(Color.parseColor("#99000000"));
		textview.setBackgroundDrawable(label);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(4);
		lp.rightMargin = dp(4);
		textview.setLayoutParams(lp);
		arrange();
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Puts the label before the dot for a left tag, after it for a right one. */
	private void arrange() {
		removeAllViews();
		if (info.direct == TagInfo.Direction.Left) {
			addView(textview);
			addView(dot);
		} else {
			addView(dot);
			addView(textview);
		}
	}

	public TagInfo getTagInfo() {
		return info;
	}

	/** Shows the info's text on the info's side and moves the view to the info's margins. */
	public void setTagInfo(TagInfo info) {
		this.info = info == null ? new TagInfo() : info;
		textview.setText(this.info.bname);
		arrange();
		if (getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
			android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
			lp.leftMargin = this.info.leftMargin;
			lp.topMargin = this.info.topMargin;
			setLayoutParams(lp);
		}
	}
}
