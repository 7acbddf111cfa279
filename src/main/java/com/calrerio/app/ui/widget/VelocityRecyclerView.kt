package com.calrerio.app.ui.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * The list that VelocityLayoutManager and VelocityGridLayoutManager are set on. The speed-up lives
 * in those managers: a fling is played out through their scrollVerticallyBy, so it covers 1.25
 * times the distance too, and this view adds nothing of its own.
 */
class VelocityRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
