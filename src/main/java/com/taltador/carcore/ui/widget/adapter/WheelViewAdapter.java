package com.taltador.carcore.ui.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     *
     * @param index       the position of the item whose data we want within the adapter's
     *                    data set.
     * @param cachedView  a old view to reuse
     * @param parentGroup the parent that this view will eventually be attached to
     * @return a View corresponding to the data at the specified position
     */
    public View getItem(int index, View cachedView, ViewGroup parentGroup);

    /**
     * Get a empty View
     *
     * @param cachedView  a old view to reuse
     * @param parentGroup the parent that this view will eventually be attached to
     * @return the empty View
     */
    public View getEmptyItem(View cachedView, ViewGroup parentGroup);

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();
}
