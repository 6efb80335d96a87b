package com.cynonia.mobileapp.util.NewQuickAction3D;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small pop-up menu shown under a view: a column of action items with icon and title. A tap
 * closes it and tells the listener which item was chosen.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout track;
	private OnActionItemClickListener listener;
	private int itemCount;

	/** The orientation is kept for the callers; the items always stand in one column. */
	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = itemCount++;
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(20, 16, 40, 16);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Kept for the callers: the pop-up shows without animation. */
	public void setAnimStyle(int animStyle) {
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
