/*
 * Shows a horizontal strip of time-period items with a wider highlighted "current" panel and an
 * underline indicator, and animates the panel onto whichever item is chosen. A TimePeriodAdapter
 * supplies and updates the item views, and its data-change callback rebuilds the strip through
 * init(). Child 0 of the container is always the current panel and item i sits at child i + 1.
 * Sizes are read in a posted runnable once layout has measured the views. animateTimePeriod slides
 * the panel, the indicator and the items in between, and click listeners are removed until the
 * animation ends.
 */
package com.calrerio.app.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.getApplicationContext
import com.calrerio.app.getSize
import com.calrerio.app.service.bean.TimePeriodBean
import com.calrerio.app.service.bean.TimeStatusBean
import com.calrerio.app.ui.adapter.BaseAdapter
import com.calrerio.app.ui.adapter.TimePeriodAdapter

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class TimePeriodLayout : LinearLayout {

    /**
     * Layout weights for the panel and for each item. With 4 items the total weight is 4 × 2 + 3.5
     * = 11.5, so the panel takes 3.5/11.5 of the width and is 1.75 times as wide as one item.
     */
    companion object {
        private const val VALUE_WEIGHT_CURRENT = 3.5f
        private const val VALUE_WEIGHT_NORMAL = 2f
        private const val VALUE_ANIMATOR_DURATION = 150

    }

    /**
     * Caches item views by adapter index, so later rebuilds reuse them and only create views for
     * indices not yet seen. Entries are never removed, so views past a shrunken count stay cached
     * but are not added to the container.
     */
    private val mTimePeriodArray = SparseArray<ConstraintLayout>()

    private var mBaseAdapter: TimePeriodAdapter? = null

    private var mTimePeriodContainer: LinearLayout? = null

    private var mIndicator: LinearLayout? = null
    private var mCurrentTimePeriod: LinearLayout? = null
    private var mTimeLeft: TextView? = null

    private var mListener: OnTimePeriodItemClickListener? = null

    /**
     * mSelectPosition is where the panel currently sits and changes only when an animation ends.
     * mClickPosition is the target of the latest animateTimePeriod call.
     */
    private var mSelectPosition = 0
    private var mClickPosition = 0

    /**
     * isInitialize is set once, after the first measured pass, and is never reset. Until then
     * onItemClick ignores taps.
     */
    private var isInitialize = false
    /**
     * Set by notifyDataSetChanged so that the next measured pass animates to the adapter's
     * selectPosition; user clicks are ignored while it is true.
     */
    private var isAutoIndex = false

    private val mDataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            init()
        }
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun init() {
        orientation = LinearLayout.VERTICAL
        // Clears everything and then re-adds the container and the indicator in that order. The
        // Anko builders already attach new views to this layout, so only reused views need
        // addView.
        removeAllViews()
        if (mTimePeriodContainer == null) {
            mTimePeriodContainer = linearLayout {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(matchParent,
                        resources.getDimensionPixelSize(R.dimen.timePeriodSize))
            }
        } else {
            addView(mTimePeriodContainer)
        }

        mTimePeriodContainer?.removeAllViews()

        if (mIndicator == null) {
            mIndicator = linearLayout {
                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                orientation = LinearLayout.VERTICAL
                visibility = View.INVISIBLE
                imageView {
                    backgroundColorResource = R.color.colorPrimary
                }.layoutParams = LinearLayout.LayoutParams(matchParent, dip(1))
                imageView {
                }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        } else {
            addView(mIndicator)
        }


        // An adapter with no items leaves an empty container and a hidden indicator, and nothing
        // is posted.
        if (mBaseAdapter != null && mBaseAdapter?.count!! > 0) {
            for (i in 0 until mBaseAdapter?.count!!) {
                // Indices below the cache size reuse the cached view. Otherwise the adapter
                // creates a new view, which gets a normal weight and a click handler that reads
                // the position from the view's tag.
                val timePeriodView: ConstraintLayout? =
                        if (i < mTimePeriodArray.size()) {
                            mTimePeriodArray[i]
                        } else {
                            (mBaseAdapter?.getTimePeriodItemView(context) as ConstraintLayout).apply {
                                layoutParams = LinearLayout.LayoutParams(0, matchParent).apply {
                                    weight = VALUE_WEIGHT_NORMAL
                                }
                                setOnClickListener { v -> onItemClick((v.tag as Int)) }
                                mTimePeriodArray.put(i, this)
                            }
                        }
                //更新每一个item的view
                mBaseAdapter?.updateTimePeriodItemView(timePeriodView!!, i)
                // The tag carries the adapter index that click handlers pass to onItemClick.
                timePeriodView?.tag = i
                mTimePeriodContainer?.addView(timePeriodView)
            }

            if (mCurrentTimePeriod == null) {
                mCurrentTimePeriod = linearLayout {
                    id = R.id.current_root_time_period
                    layoutParams = LinearLayout.LayoutParams(0, matchParent).apply {
                        weight = VALUE_WEIGHT_CURRENT
                    }
                    backgroundColorResource = R.color.colorPrimary
                    gravity = Gravity.CENTER
                    orientation = LinearLayout.VERTICAL
                    if (Build.VERSION.SDK_INT >= 21) {
                        translationZ = getSize(R.dimen.toolbar_elevation).toFloat()
                    }

                    textView {
                        id = R.id.tv_current_time_period
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        textSize = 14f
                        text = "本场白领"
                    }

                    mTimeLeft = textView {
                        id = R.id.tv_time_left
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        textSize = 10f
                        text = "距结束"
                    }
                }
                // The Anko builder adds the panel to this layout. A view can have only one parent,
                // so the panel is detached here before it is inserted into the container.
                removeView(mCurrentTimePeriod)
            }
            // Putting the panel at index 0 is why every item lookup elsewhere uses position + 1.
            mTimePeriodContainer?.addView(mCurrentTimePeriod, 0)
            //这里一定要发一个Runnable，这样才保证view已经measured了
            post(object : Runnable {
                override fun run() {
                    // Runs after layout, so measuredWidth values are real.
                    val selectPosition = mBaseAdapter?.selectPosition

                    //初次调用该函数要确保以下两个事情
                    // 1. 让指示器滑动到当前时间段的正下方
                    // 2. 初始化每个item的宽度，和指示器的宽度
                    if (!isInitialize) {
                        //修改指示器滑动到当前时间段的正下方
                        mTimePeriodContainer?.getChildAt(selectPosition!! + 1)?.also {
                            // The indicator is given the width of the selected item. This happens
                            // only on the first pass, so later width changes are not applied.
                            mIndicator?.layoutParams = LinearLayout.LayoutParams(it.measuredWidth, matchParent)
                        }
                        //TODO：为什么 translationX 比容器的父布局的左边距多一个当前时间段的measureWidth?
                        mIndicator?.translationX = mCurrentTimePeriod?.measuredWidth!!.toFloat()
                        mIndicator?.visibility = View.VISIBLE
                        isInitialize = true
                    }

                    // The flag is cleared before animating, so the rebuild triggered from
                    // animateTimePeriod's same-position branch does not animate again.
                    if (isAutoIndex) {
                        isAutoIndex = false
                        animateTimePeriod(selectPosition!!)
                    }
                }
            })
        }
    }

    /**
     * If the target equals the current selection, it only refreshes text colors, asks the adapter
     * to notify (which rebuilds through the observer) and restores listeners. Otherwise it builds
     * one translationX animator per affected view and plays them together.
     */
    fun animateTimePeriod(clickPosition: Int) {

        Logger.d("onItemClick()被调用......")

        mClickPosition = clickPosition

        if (mSelectPosition == mClickPosition) {
            updateTitleView()
            mBaseAdapter?.notifyDataSetChanged()
            setupListener()
            return
        }

        // Every item animator starts from the clicked item's translationX. The variable named
        // translationX actually holds the clicked item's measured width, which serves as the step
        // per position.
        val clickTimePeriodView = mTimePeriodContainer?.getChildAt(mClickPosition + 1)?.translationX!!
        val indicatorTx = mIndicator?.translationX!!
        val translationX = mTimePeriodContainer?.getChildAt(mClickPosition + 1)?.measuredWidth!!
        val currentWidth = mCurrentTimePeriod?.measuredWidth!!
        val currentTx = mCurrentTimePeriod?.translationX!!

        val animatorList = mutableListOf<Animator>()

        //从 右 到 左 滑动
        if (mSelectPosition > mClickPosition) {

            // Moving left, for example with select 3, click 1, item width 100 and panel width 175:
            // items 1 and 2 shift right by 175, and the panel and indicator move −2 × 100 = −200.
            val differSpan = mSelectPosition - mClickPosition

            //处理每一个子TimePeriod的滑动
            for (i in mClickPosition until mSelectPosition.coerceAtMost(mTimePeriodContainer?.childCount!! - 1)) {
                // The loop's upper bound is capped at childCount − 1, so it never asks for a child
                // beyond the container.
                animatorList.add(mTimePeriodContainer?.getChildAt(i + 1)!!.generateAnimator(clickTimePeriodView, clickTimePeriodView + currentWidth))
            }

            //处理显示当前时间段的View
            mCurrentTimePeriod?.generateAnimator(currentTx, currentTx - differSpan * translationX)?.also {
                animatorList.add(it)
            }

            //处理当前时间段下方的指示器的滑动
            mIndicator?.generateAnimator(indicatorTx, indicatorTx - differSpan * translationX)?.also {
                animatorList.add(it)
            }
            // Moving right mirrors the left case: items from select to click − 1 shift left by the
            // panel width, and the panel and indicator move +differSpan × item width.
            executeAnimators(animatorList)
        } else if (mSelectPosition < mClickPosition) {//从 左 到 右 滑动

            val differSpan = mClickPosition - mSelectPosition

            //处理每一个子TimePeriod的滑动
            for (i in mSelectPosition until mClickPosition) {
                animatorList.add(mTimePeriodContainer?.getChildAt(i + 1).generateAnimator(clickTimePeriodView, clickTimePeriodView - currentWidth))
            }

            //处理显示当前时间段的View
            mCurrentTimePeriod?.generateAnimator(currentTx, currentTx + differSpan * translationX)?.also {
                animatorList.add(it)
            }

            //处理当前时间段下方的指示器的滑动
            mIndicator?.generateAnimator(indicatorTx,indicatorTx + differSpan * translationX)?.also {
                animatorList.add(it)
            }
            executeAnimators(animatorList)
        }
    }

    /**
     * Animates the receiver's translationX property through the given values.
     */
    private fun View?.generateAnimator(vararg values: Float): Animator {
        return ObjectAnimator.ofFloat(this, "translationX", *values)
    }

    /**
     * All animators share a 150 ms duration and start together.
     */
    private fun executeAnimators(animators: Collection<Animator>) {
        val animatorSet = AnimatorSet()
        animatorSet.duration = VALUE_ANIMATOR_DURATION.toLong()
        animatorSet.playTogether(animators)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // Text colors switch at the start, and taps are blocked for the duration so a second
            // animation cannot start from a stale mSelectPosition.
            override fun onAnimationStart(animation: Animator) {
                updateTitleView()
                cancelListener()
            }

            // The selection is committed only here, after the views have finished moving.
            override fun onAnimationEnd(animation: Animator) {
                mSelectPosition = mClickPosition
                setupListener()
            }
        })
        animatorSet.start()
    }

    /**
     * childCount − 1 skips the panel. Items are read from the cache by index, so the item at
     * mClickPosition gets the primary text color and all others get color_3d.
     */
    private fun updateTitleView() {
        //count的时候减去当前时间段的view
        val count = mTimePeriodContainer?.childCount!!
        for (i in 0 until count - 1) {
            val timePeriodView: View = mTimePeriodArray[i]
            val tvTimePeriodStr: TextView = timePeriodView.findViewById(R.id.tv_time_period_str)
            val tvTimePeriodStatus: TextView = timePeriodView.findViewById(R.id.tv_time_period_status)
            if (i == mClickPosition) {
                tvTimePeriodStr.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary))
                tvTimePeriodStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColorPrimary))
            } else {
                tvTimePeriodStr.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_3d))
                tvTimePeriodStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_3d))
            }
        }
    }

    /**
     * Starting at child 1 skips the panel, so only item views become clickable.
     */
    private fun setupListener() {
        val count = mTimePeriodContainer?.childCount!!
        //count的时候减去当前时间段的view
        for (i in 1 until count) {
            mTimePeriodContainer?.getChildAt(i)?.setOnClickListener { v -> onItemClick((v.tag as Int)) }
        }
    }

    private fun cancelListener() {
        val count = mTimePeriodContainer?.childCount!!
        //count的时候减去当前时间段的view
        for (i in 1 until count) {
            mTimePeriodContainer?.getChildAt(i)?.setOnClickListener(null)
        }
    }

    /**
     * Does not move anything itself; it forwards the position to the listener, which is expected
     * to call animateTimePeriod.
     */
    fun onItemClick(clickPosition: Int) {
        if (isInitialize && !isAutoIndex) {
            mListener?.onTimePeriodItemClick(mBaseAdapter as BaseAdapter?, clickPosition)
        }
    }

    fun setOnItemTimePeriodClickListener(listener: OnTimePeriodItemClickListener) {
        mListener = listener
    }

    /**
     * Does nothing when no adapter is set. Otherwise it stores the auto-animate flag before
     * handing the new data to the adapter.
     */
    fun notifyDataSetChanged(timePeriodBeanList: MutableList<TimePeriodBean>,
                             timePeriods: MutableList<TimeStatusBean>, isAutoIndex: Boolean) {
        if (mBaseAdapter != null) {
            this.isAutoIndex = isAutoIndex
            mBaseAdapter?.setNewData(timePeriodBeanList, timePeriods)
        }
    }

    /**
     * Setting the same adapter again is a no-op. Otherwise the observer moves from the old adapter
     * to the new one, and the notify call makes the observer run init().
     */
    fun setAdapter(adapter: TimePeriodAdapter) {
        if (mBaseAdapter === adapter) {
            return
        }
        if (mBaseAdapter != null) {
            mBaseAdapter?.unregisterDataSetObserver(mDataSetObserver)
        }
        mBaseAdapter = adapter
        if (mBaseAdapter != null) {
            mBaseAdapter?.registerDataSetObserver(mDataSetObserver)
            mBaseAdapter?.notifyDataSetChanged()
        } else {
            init()
        }
    }

    /**
     * Updates the second text line of the panel. It has no effect before the first rebuild with
     * items has created the panel.
     */
    fun setTimeLeftStr(timeLeftStr: String){
        mTimeLeft?.text = timeLeftStr
    }
}
