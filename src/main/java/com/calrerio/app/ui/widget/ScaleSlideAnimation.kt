/*
 * Item animation that stretches each view vertically from 90% to full height, anchored at its
 * bottom edge.
 */
package com.calrerio.app.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation

class ScaleSlideAnimation : BaseAnimation {

    override fun getAnimators(view: View?): Array<Animator> {
        // Posting delays the pivot until the view is measured, so the view grows upward.
        view?.post { view.pivotY = view.measuredHeight.toFloat() }
        return arrayOf(ObjectAnimator.ofFloat(view, "scaleY", DEFAULT_SCALE_FROM, 1f))
    }

    companion object {

        private const val DEFAULT_SCALE_FROM = 0.9f
    }
}
