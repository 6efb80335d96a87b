package com.cynonia.mobileapp.util.wheel;

/**
 * Told whenever a wheel's current item changes: while it is dragged or flung past an item, and
 * when a new adapter moves it back into range.
 */
public interface OnWheelChangedListener {
	/**
	 * Called after the current item of the wheel changed.
	 * 
	 * @param wheel
	 *            the wheel whose current item changed
	 * @param oldValue
	 *            the index of the previous current item
	 * @param newValue
	 *            the index of the new current item
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
