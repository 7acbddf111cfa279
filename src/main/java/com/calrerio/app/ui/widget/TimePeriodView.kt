/*
 * Shows a row made of one status view and one item view per TimeStatusBean, with an indicator
 * strip under the row that marks the chosen item. fillData sizes and builds or refills the row and
 * wires clicks, which only forward the bean and its index to the registered
 * OnTimePeriodBeanClickListener. animateTimePeriodView, given a position, slides the status view
 * to just left of that item, shifts the items in between by the status width and moves the
 * indicator under it, all by translationX in one AnimatorSet. mSelectedPosition takes the value of
 * mClickedPosition only when that set ends.
 */
package com.calrerio.app.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout

import com.calrerio.app.R
import com.calrerio.app.service.bean.TimeStatusBean

import java.util.ArrayList
import java.util.ConcurrentModificationException

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

class TimePeriodView(context: Context?) : LinearLayout(context) {

    companion object {
        const val VALUE_ANIMATOR_DURATION = 150L
    }

    /**
     * Read once on first use and then kept; on a 1080 px wide screen this is 378.
     */
    private val mTimePeriodStatusItemViewWidth: Int by lazy {
        (resources.displayMetrics.widthPixels * 0.35f).toInt()
    }

    /**
     * The width shared by all items, 1080 - 378 = 702 on the same screen.
     */
    private val mTimePeriodItemViewRemainingWidth: Int by lazy {
        resources.displayMetrics.widthPixels - mTimePeriodStatusItemViewWidth
    }

    private var mTimePeriodViewContainer: LinearLayout? = null
    private var mTimePeriodStatusItemView: TimePeriodStatusItemView? = null
    private var mTimePeriodItemViewWidth: Int = 0
    /**
     * Keyed by list index 0..n-1, so key order matches container order; reused by fillData when
     * the new list has the same size.
     */
    private val mTimePeriodItemViewArray: SparseArray<TimePeriodItemView> = SparseArray()
    private var mTimePeriodIndicatorView: TimePeriodIndicatorView? = null
    private var mOnTimePeriodBeanClickListener: OnTimePeriodBeanClickListener? = null
    private var mTimeStatusBeanList: List<TimeStatusBean> = emptyList()
    /**
     * Latest position given to animateTimePeriodView; updateTimeItemView highlights this one.
     */
    private var mClickedPosition: Int = 0
    /**
     * Position the status view and indicator sit at once the last animation ended; items with a
     * lower index are shifted left by the status width, the rest sit at 0.
     */
    private var mSelectedPosition: Int = 0
    private var mAnimatorSet: AnimatorSet? = null

    init {
        inflateView()
    }

    private fun inflateView() {
        orientation = LinearLayout.VERTICAL
        mTimePeriodViewContainer = LinearLayout(context)
        addView(mTimePeriodViewContainer!!, LinearLayout.LayoutParams(matchParent, resources.getDimensionPixelSize(R.dimen.timePeriodSize)))

        mTimePeriodIndicatorView = TimePeriodIndicatorView(context)
        // Zero width hides the indicator until fillData gives it the item width.
        addView(mTimePeriodIndicatorView!!, LinearLayout.LayoutParams(0, wrapContent))
    }

    /**
     * A null or empty list returns at once and leaves the current row and selection in place.
     */
    fun fillData(timeStatusBeanList: List<TimeStatusBean>?) {
        if (timeStatusBeanList == null || timeStatusBeanList.isEmpty()) {
            return
        }

        mTimeStatusBeanList = timeStatusBeanList

        mTimePeriodViewContainer?.removeAllViews()

        // Integer division, so 702 / 4 gives 175 and the 2 px left over stay empty.
        mTimePeriodItemViewWidth = mTimePeriodItemViewRemainingWidth / mTimeStatusBeanList.size

        // update timePeriod Item View
        if (mTimePeriodItemViewArray.size() >= 0 && mTimePeriodItemViewArray.size() == mTimeStatusBeanList.size) {
            // Same size: the old views go back in their old order with their translations, so the
            // current selection and indicator offset survive the refill.
            mTimePeriodViewContainer?.addView(mTimePeriodStatusItemView)

            mTimeStatusBeanList.forEachIndexed { position, it ->
                val timePeriodItemView = mTimePeriodItemViewArray[position]
                timePeriodItemView?.fillData(it)
                timePeriodItemView?.tag = position
                timePeriodItemView?.updateItemView(it.status == 1)
                timePeriodItemView?.startAnimation(it.status == 1)
                mTimePeriodViewContainer?.addView(timePeriodItemView)
            }
        } else {
            // init timePeriod Item View
            if (mAnimatorSet?.isRunning == true) mAnimatorSet?.end()
            // A different size starts over: old views dropped and the selection reset to the first
            // item.
            mTimePeriodItemViewArray.clear()
            mSelectedPosition = 0
            mClickedPosition = 0
            mTimePeriodIndicatorView?.translationX = mTimePeriodStatusItemViewWidth.toFloat()
            // A new status view replaces the old one, so its text must be set through
            // setTimePeriodStatusItemViewText after this fill.
            mTimePeriodStatusItemView = TimePeriodStatusItemView(context)
            mTimePeriodViewContainer?.addView(mTimePeriodStatusItemView,
                    LinearLayout.LayoutParams(mTimePeriodStatusItemViewWidth,
                            matchParent))

            // One LayoutParams instance is shared by every item view.
            val layoutParams = LinearLayout.LayoutParams(mTimePeriodItemViewWidth, matchParent)
            mTimeStatusBeanList.forEachIndexed { index, it ->
                val timePeriodItemView = TimePeriodItemView(context)
                timePeriodItemView.fillData(it)
                mTimePeriodViewContainer?.addView(timePeriodItemView, layoutParams)
                timePeriodItemView.tag = index
                timePeriodItemView.updateItemView(it.status == 1)
                timePeriodItemView.startAnimation(it.status == 1)
                mTimePeriodItemViewArray.put(index, timePeriodItemView)
            }
        }

        // init timePeriod indicator view
        mTimePeriodIndicatorView?.layoutParams = LinearLayout.LayoutParams(mTimePeriodItemViewWidth, wrapContent)
        // The indicator starts under the first item, just right of the status view. A non-zero
        // offset is kept, so a refill of the same size does not reset the indicator's position.
        mTimePeriodIndicatorView?.apply {
            if (this.translationX == 0f) {
                this.translationX = mTimePeriodStatusItemViewWidth.toFloat()
            }
        }

        // Runs on each fill; a click reads mTimeStatusBeanList at click time, so it gets the bean
        // from the latest fill at its index.
        setupListener()
    }

    /**
     * clickPosition must be a key in mTimePeriodItemViewArray: for a missing key the lookup below
     * gives null and reading translationX throws. A position equal to the selection only refreshes
     * the highlight.
     */
    fun animateTimePeriodView(clickPosition: Int) {
        if (mAnimatorSet?.isRunning == true) mAnimatorSet?.end()
        // Set after end(), because ending the set runs its listener, which copies mClickedPosition
        // into mSelectedPosition.
        this.mClickedPosition = clickPosition

        if (mSelectedPosition == mClickedPosition) {
            updateTimeItemView()
            return
        }

        val statusViewTranslationXFrom = mTimePeriodStatusItemView?.translationX
        // Used as the start value for every item that moves, which holds because all items between
        // the two positions share one offset, -status width or 0.
        val timePeriodItemViewPreTranslationX = mTimePeriodItemViewArray[mClickedPosition].translationX
        val timePeriodIndicatorViewTranslationXFrom = mTimePeriodIndicatorView?.translationX

        val statusViewTranslationXTo: Float
        val timePeriodIndicatorViewTranslationXTo: Float
        val timePeriodItemViewTranslationXTo: Float

        val startPosition: Int
        val endPosition: Int

        // Moving left, e.g. selected 2, clicked 0, S 378, w 234: status goes from 468 to 0,
        // indicator from 846 to 378, items 0 and 1 go from -378 to 0.
        if (mSelectedPosition > mClickedPosition) {
            val offsetX = (mSelectedPosition - mClickedPosition) * mTimePeriodItemViewWidth
            statusViewTranslationXTo = statusViewTranslationXFrom?.minus(offsetX) ?: 0f
            timePeriodIndicatorViewTranslationXTo = timePeriodIndicatorViewTranslationXFrom?.minus(offsetX) ?: 0f
            timePeriodItemViewTranslationXTo = timePeriodItemViewPreTranslationX + mTimePeriodStatusItemViewWidth
            startPosition = mClickedPosition
            endPosition = mSelectedPosition
        } else if (mSelectedPosition < mClickedPosition) {
            // Moving right, e.g. selected 0, clicked 2: status 0 to 468, indicator 378 to 846,
            // items 0 and 1 from 0 to -378, leaving item 2 at 846 right after the status view.
            val offsetX = (mClickedPosition - mSelectedPosition) * mTimePeriodItemViewWidth
            statusViewTranslationXTo = statusViewTranslationXFrom?.plus(offsetX) ?: 0f
            timePeriodIndicatorViewTranslationXTo = timePeriodIndicatorViewTranslationXFrom?.plus(offsetX) ?: 0f
            timePeriodItemViewTranslationXTo = timePeriodItemViewPreTranslationX - mTimePeriodStatusItemViewWidth
            startPosition = mSelectedPosition
            endPosition = mClickedPosition
        } else {
            timePeriodItemViewTranslationXTo = 0f
            statusViewTranslationXTo = 0f
            timePeriodIndicatorViewTranslationXTo = 0f
            startPosition = 0
            endPosition = 0
        }

        val animators: MutableList<Animator> = ArrayList<Animator>()
        val timePeriodItemViewList: MutableList<View> = ArrayList<View>()

        // End is exclusive: moving right shifts the items before the clicked one, moving left
        // shifts the clicked item up to the old selection.
        for (i in startPosition until endPosition) {
            timePeriodItemViewList.add(mTimePeriodItemViewArray[i])
        }

        for (timePeriodItemView in timePeriodItemViewList) {
            animators.add(generateAnimator(timePeriodItemView, timePeriodItemViewPreTranslationX, timePeriodItemViewTranslationXTo))
        }

        animators.add(generateAnimator(mTimePeriodStatusItemView, statusViewTranslationXFrom
                ?: 0f, statusViewTranslationXTo))
        animators.add(generateAnimator(mTimePeriodIndicatorView, timePeriodIndicatorViewTranslationXFrom
                ?: 0f, timePeriodIndicatorViewTranslationXTo))

        executeAnimators(animators)

        // The highlight changes at once, while the views are still sliding.
        updateTimeItemView()
    }

    /**
     * Only the item whose key equals mClickedPosition is marked true; the size check throws if the
     * array changes during the loop.
     */
    private fun updateTimeItemView() {
        val size = mTimePeriodItemViewArray.size()
        for (i in 0..(size - 1)) {
            if (size == mTimePeriodItemViewArray.size()) {
                val key = mTimePeriodItemViewArray.keyAt(i)
                mTimePeriodItemViewArray.valueAt(i).updateItemView(key == mClickedPosition)
            } else {
                throw ConcurrentModificationException()
            }
        }
    }

    private fun setupListener() {
        val size = mTimePeriodItemViewArray.size()
        for (i in 0..(size - 1)) {
            if (size == mTimePeriodItemViewArray.size()) {
                val key = mTimePeriodItemViewArray.keyAt(i)
                mTimePeriodItemViewArray.valueAt(i).onClick {
                    mOnTimePeriodBeanClickListener?.onTimePeriodItemClick(mTimeStatusBeanList[key], key)
                }
            } else {
                throw ConcurrentModificationException()
            }
        }
    }

    /**
     * The 150 ms set duration overrides each child's, so all translations start and finish
     * together.
     */
    private fun executeAnimators(animators: Collection<Animator>) {
        val animatorSet = AnimatorSet()
        mAnimatorSet = animatorSet
        animatorSet.duration = VALUE_ANIMATOR_DURATION
        animatorSet.playTogether(animators)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A click before this point ends the set first, so it measures from this selection.
                mSelectedPosition = mClickedPosition
            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animatorSet.start()
    }

    /**
     * Animates the view's translationX property through the given values, here always a from and a
     * to value.
     */
    private fun generateAnimator(animatorView: View?, vararg values: Float): Animator {
        return ObjectAnimator.ofFloat(animatorView, "translationX", *values)
    }

    fun setOnTimePeriodItemClickListener(listener: OnTimePeriodBeanClickListener) {
        mOnTimePeriodBeanClickListener = listener
    }

    fun setTimePeriodStatusItemViewText(text: CharSequence?) {
        mTimePeriodStatusItemView?.setText(text)
    }
}
