package com.calrerio.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

/**
 * A FrameLayout whose height is its content's height times an expansion fraction, from 0
 * (collapsed, nothing shown) to 1 (expanded). It starts collapsed.
 */
class ExpandableLayout : FrameLayout {

    /**
     * Told of each change of the fraction, with the state it leaves the layout in.
     */
    fun interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var mExpansion = 0f
    private var mState = COLLAPSED
    private var mAnimator: ValueAnimator? = null
    private var mListener: OnExpansionUpdateListener? = null

    /**
     * True while expanded or expanding, so a tap during an animation turns it round.
     */
    val isExpanded: Boolean
        get() = mState == EXPANDING || mState == EXPANDED

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        mListener = listener
    }

    fun expand(animate: Boolean) {
        setExpanded(true, animate)
    }

    fun collapse(animate: Boolean) {
        setExpanded(false, animate)
    }

    private fun setExpanded(expand: Boolean, animate: Boolean) {
        if (expand == isExpanded) return
        val target = if (expand) 1f else 0f
        val moving = if (expand) EXPANDING else COLLAPSING
        val resting = if (expand) EXPANDED else COLLAPSED
        // A running animation is stopped where it is, and the new one starts from there.
        mAnimator?.cancel()
        mAnimator = null
        if (animate) {
            mState = moving
            mAnimator = ValueAnimator.ofFloat(mExpansion, target).apply {
                duration = ANIM_DURATION
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    setExpansion(value, if (value == target) resting else moving)
                }
                start()
            }
        } else {
            setExpansion(target, resting)
        }
    }

    private fun setExpansion(expansion: Float, state: Int) {
        mExpansion = expansion
        mState = state
        requestLayout()
        mListener?.onExpansionUpdate(expansion, state)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * mExpansion))
    }

    companion object {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
        private const val ANIM_DURATION = 300L
    }
}
