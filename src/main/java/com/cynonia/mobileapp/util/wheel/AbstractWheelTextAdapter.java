package com.cynonia.mobileapp.util.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes a wheel's item views from text. Without an item layout each item is a centred
 * single-line TextView. With one, each item is that layout inflated, and the text goes into its
 * TextView of the item text id, or into the root when the id is 0 (the root must then be a
 * TextView). Subclasses give the count and each item's text.
 */
public abstract class AbstractWheelTextAdapter {

	/** Text colour of the default item TextView. */
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	/** Text size of the default item TextView, in sp. */
	private static final int DEFAULT_TEXT_SIZE = 18;
	/** Padding around the text of the default item TextView, in dp. */
	private static final int DEFAULT_PADDING = 8;

	private final Context context;
	private final LayoutInflater inflater;
	/** Layout of an item, or 0 for the default TextView. */
	private final int itemResourceId;
	/** Id of the TextView inside the item layout, or 0 when the root is the TextView. */
	private int itemTextResourceId;

	/**
	 * Items are default TextViews.
	 * 
	 * @param context
	 *            the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	/**
	 * Items are inflated from a layout.
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the item layout, or 0 for the default TextView
	 * @param itemTextResource
	 *            the id of the TextView in the item layout, or 0 when the root is the TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource,
			int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/**
	 * Sets the id of the TextView inside the item layout that shows the item text (0: the
	 * layout's root is that TextView). It applies to the views made or filled after the call.
	 * 
	 * @param itemTextResourceId
	 *            a view id (R.id...), not a style
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Returns the count of items.
	 */
	public abstract int getItemsCount();

	/**
	 * Returns the text of the item at index; null shows as empty.
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Returns the view of the item at index with its text set, reusing convertView when given
	 * (a view this adapter made before). Returns null for an index outside the items.
	 * 
	 * @param index
	 *            the zero-based item index
	 * @param convertView
	 *            an old item view to fill again, or null
	 * @param parent
	 *            the wheel the view goes into
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : newItemView(parent);
		CharSequence text = getItemText(index);
		findTextView(view).setText(text != null ? text : "");
		return view;
	}

	/**
	 * Makes a new, empty item view.
	 */
	private View newItemView(ViewGroup parent) {
		if (itemResourceId == 0) {
			TextView view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setTextColor(DEFAULT_TEXT_COLOR);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
			view.setSingleLine();
			view.setEllipsize(TextUtils.TruncateAt.END);
			int padding = (int) (DEFAULT_PADDING
					* context.getResources().getDisplayMetrics().density + 0.5f);
			view.setPadding(padding, padding, padding, padding);
			return view;
		}
		return inflater.inflate(itemResourceId, parent, false);
	}

	/**
	 * Finds the TextView that shows the text in an item view.
	 */
	private TextView findTextView(View view) {
		View textView = view;
		if (itemResourceId != 0 && itemTextResourceId != 0) {
			textView = view.findViewById(itemTextResourceId);
		}
		if (!(textView instanceof TextView)) {
			throw new IllegalStateException(
					"AbstractWheelTextAdapter: the item text view is not a TextView");
		}
		return (TextView) textView;
	}
}
