/*
 * A LinearLayoutManager that turns each vertical scroll request into one 1.25 times larger,
 * truncated, and logs index errors raised during layout in place of throwing them. The
 * constructors only hand their arguments to the parent.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log

import com.orhanobut.logger.Logger

/**
 *  复写RecyclerView.LayoutManager实现调大滑动速度
 */
class VelocityLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // The layout exception is given to Logger.e as text and swallowed, which ends this layout
            // pass early.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.e(Log.getStackTraceString(e))
        }

    }

    /**
     * 滚动速度均衡
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // 加快滚动速度
        val tempDy = (dy * 1.25).toInt()
        // E.g. dy -8 becomes -10 and dy 1 stays 1, since 1.25 truncates.
        val scrollVerticallyFixed = super.scrollVerticallyBy(tempDy, recycler, state)
        // When the whole larger step was scrolled the original dy is returned; otherwise the
        // smaller distance actually moved is.
        return if (scrollVerticallyFixed == tempDy) dy else scrollVerticallyFixed
    }
}
