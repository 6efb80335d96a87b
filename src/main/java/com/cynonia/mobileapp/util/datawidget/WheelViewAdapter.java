package com.cynonia.mobileapp.util.datawidget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel by zero-based index below getItemsCount(). getEmptyItem supplies
 * the view for a position with no data. Registered observers are told when the adapter's data
 * changes, and each observer registered should later be unregistered.
 */
public interface WheelViewAdapter {
	/**
	 * Returns the count of wheel items.
	 * 
	 * @return the count of wheel items.
	 */
	public int getItemsCount();

	/**
	 * Returns the wheel item view that corresponds to specified position in the
	 * wheel.
	 * 
	 * @param index
	 *            the zero-based index of the item.
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view. Heterogeneous
	 *            lists can specify their number of view types, so that this
	 *            View is always of the right type.
	 * @param parent
	 *            the parent that this view will eventually be attached to.
	 * @return the wheel item view.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Returns the view used for an empty item of the wheel.
	 * 
	 * @param convertView
	 *            the old view to reuse if possible.
	 * @param parent
	 *            the parent that this view will eventually be attached to.
	 * @return the empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the adapter changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
