/*
 * A ViewPager whose swipe paging stays off until setPagingEnabled(true) is called. While paging is
 * off, it neither handles nor intercepts touches, so its children still receive them.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 滚动控制ViewPager
 */
class ScrollableViewPager : ViewPager {

    private var isScrollable: Boolean = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The short-circuit skips super when paging is disabled, so ViewPager never sees the
        // gesture.
        return this.isScrollable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return this.isScrollable && super.onInterceptTouchEvent(ev)
    }

    fun setPagingEnabled(isScrollable: Boolean) {
        this.isScrollable = isScrollable
    }
}
