/*
 * A GridLayoutManager that scrolls vertically a quarter further than each requested step and logs
 * index errors during layout in place of throwing them. The constructors only pass their arguments
 * to the parent class.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log

import com.orhanobut.logger.Logger

/**
 *  复写RecyclerView.LayoutManager实现调大滑动速度
 */
class VelocityGridLayoutManager : GridLayoutManager {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout)


    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // An IndexOutOfBoundsException here is passed to Logger.e as stack trace text and not
            // rethrown. That layout pass stops where it failed.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.e(Log.getStackTraceString(e))
        }

    }


    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // 加快滚动速度
        val tempDy = (dy * 1.25).toInt()
        // E.g. dy 10 asks for 12 and dy 3 still asks for 3, since 3.75 truncates.
        val scrollVerticallyFixed = super.scrollVerticallyBy(tempDy, recycler, state)
        // A full scroll of 12 is reported as the 10 requested; a shorter one, e.g. 5 at the list
        // end, is reported as is.
        return if (scrollVerticallyFixed == tempDy) dy else scrollVerticallyFixed
    }
}
