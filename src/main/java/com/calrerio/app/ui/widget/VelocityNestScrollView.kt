/*
 * Forwards each scroll of a NestedScrollView, with its new and old left and top offsets, to a
 * single listener kept in one field; until a listener is set, scrolling reaches only the base
 * class.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

/**
 * NestedScrollView that reports every scroll position change to one OnNestScrollChangeListener.
 */
class VelocityNestScrollView : NestedScrollView {

    private var mOnNestScrollChangeListener: OnNestScrollChangeListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Replaces any listener set before.
     */
    fun setOnNestScrollChangeListener(listener: OnNestScrollChangeListener) {
        mOnNestScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, so the base class has handled the change before the listener hears of
        // it.
        mOnNestScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
    }
}
