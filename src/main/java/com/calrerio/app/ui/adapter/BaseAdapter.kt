/*
 * Abstract adapter that supplies time period item views and relays change and invalidation notices
 * to registered DataSetObservers. Subclasses provide the count, the selected position, view
 * creation and per-position view updates. Callers invoke the notify methods after changing data so
 * observers can refresh.
 */
package com.calrerio.app.ui.adapter

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.View

/*
 * Supplies time period item views and notifies registered observers of data changes
 */
abstract class BaseAdapter {
    /**
     * Holds every registered observer; each notify call forwards to all of them.
     */
    private val mDataSetObservable = DataSetObservable()

    abstract val count: Int

    abstract val selectPosition: Int

    fun registerDataSetObserver(observer: DataSetObserver) {
        mDataSetObservable.registerObserver(observer)
    }

    fun unregisterDataSetObserver(observer: DataSetObserver) {
        mDataSetObservable.unregisterObserver(observer)
    }

    fun notifyDataSetChanged() {
        mDataSetObservable.notifyChanged()
    }

    fun notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated()
    }

    abstract fun getTimePeriodItemView(context: Context): View

    /**
     * Fills a view produced by getTimePeriodItemView with the data for the given position.
     */
    abstract fun updateTimePeriodItemView(timePeriodView: View, position: Int)
}
