/*
 * Builds a FrameLayout that, on construction, adds five empty full-size FrameLayout children in
 * the order loading, error, content, empty, network error, and exposes each one through a
 * property. Later children of a FrameLayout draw on top, so the network-error container covers the
 * rest unless callers change visibility, and nothing in this class switches between them.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.widget.FrameLayout
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

class MultiStateLayout(context: Context?) : FrameLayout(context) {

    var loadingLayout: FrameLayout? = null
    var errorLayout: FrameLayout? = null
    var contentLayout: FrameLayout? = null
    var emptyLayout: FrameLayout? = null
    var networkErrorLayout: FrameLayout? = null

    init {
        inflateView()

        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }.also { loadingLayout = it }

        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }.also { errorLayout = it }

        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }.also { contentLayout = it }

        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }.also { emptyLayout = it }

        frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }.also { networkErrorLayout = it }
    }

    private fun inflateView() {
    }
}
