package com.cynonia.mobileapp.util.textslider;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A ribbon label laid across one corner of another view (a price or a rate on a product
 * picture). The ribbon is a rotated text strip put beside the target in the target's parent, so
 * it shows on top of the picture's corner.
 */
public class LabelView extends TextView {

	/** The corner of the target the ribbon crosses. */
	public enum Gravity {
		LEFT_TOP
	}

	public LabelView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setSingleLine(true);
		setIncludeFontPadding(false);
	}

	/**
	 * Lays the ribbon over the target's corner, for a target inside an adapter's row: a label with
	 * this label's id left there by an earlier bind of the same (recycled) row is taken away first,
	 * so each row keeps one ribbon per id.
	 *
	 * @param target   the view whose corner is crossed; its parent must be a RelativeLayout or a
	 *                 FrameLayout
	 * @param distance how far from the corner, along each edge, the ribbon's outer edge cuts (px)
	 * @param height   the ribbon's thickness (px)
	 * @param gravity  which corner
	 */
	public void setTargetViewInBaseAdapter(View target, int distance, int height, Gravity gravity) {
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (getId() != View.NO_ID) {
			View old = parent.findViewById(getId());
			if (old != null && old != this && old.getParent() == parent) {
				parent.removeView(old);
			}
		}
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}

		// The ribbon is the band between the lines x + y = distance (its outer edge) and, one
		// thickness nearer the corner, x + y = distance - height * sqrt(2). Its centre line
		// x + y = c runs from (0, c) to (c, 0): the strip is that long and centred at (c/2, c/2).
		double c = distance - height * Math.sqrt(2) / 2;
		int length = (int) Math.round(c * Math.sqrt(2));
		int centre = (int) Math.round(c / 2);
		int left = centre - length / 2;
		int top = centre - height / 2;

		ViewGroup.MarginLayoutParams lp;
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(length, height);
			if (target.getId() != View.NO_ID) {
				rlp.addRule(RelativeLayout.ALIGN_LEFT, target.getId());
				rlp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			}
			lp = rlp;
		} else {
			lp = new FrameLayout.LayoutParams(length, height);
			if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
				left += tlp.leftMargin;
				top += tlp.topMargin;
			}
		}
		lp.leftMargin = left;
		lp.topMargin = top;
		setGravity(android.view.Gravity.CENTER);
		setRotation(-45);
		parent.addView(this, lp);
	}
}
