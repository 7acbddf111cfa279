/*
 * Drives a view's height from an Int-valued ValueAnimator by writing each animated value into its
 * layout params and requesting relayout.
 */
package com.calrerio.app.ui.fragment.auth

import android.animation.ValueAnimator
import android.view.View

internal class AnimateHeightUpdateListener(private val view: View?) : ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animator: ValueAnimator) {
    view?.apply {
      layoutParams?.height = animator.animatedValue as Int
      requestLayout()
    }
  }
}
