/*
 * A quantity counter: minus, number and plus text views in a ConstraintLayout, where holding a
 * button keeps stepping the number. A press starts a scheduler that posts the button's id to a
 * main-thread Handler at once and then every 400 ms. The Handler calls minusNum or plusNum, which
 * clamp to 1..mMaxSize, grey out the button at a bound and notify the listener. Releasing the
 * button stops the scheduler.
 */
package com.calrerio.app.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calrerio.app.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class NumberPicker

    : ConstraintLayout, View.OnTouchListener {

    // Gets the new value after every step, including a step clamped at a bound where the value
    // does not change.
    private var mListener: OnNumberChangedListener? = null

    private var mMinusNumTextView: TextView? = null
    private var mNumTextView: TextView? = null
    private var mPlusNumTextView: TextView? = null
    // Set only while a button is pressed; replaced on each press and shut down on release.
    private var mScheduledExecutorService: ScheduledExecutorService? = null

    // Upper bound used only by plusNum; it is not applied to defaultSize.
    var mMaxSize: Int = 99

    // Only sets the displayed text; it neither notifies the listener nor updates the buttons'
    // enabled state.
    var defaultSize = 1
        set(value) {
            field = value
            mNumTextView?.text = value.toString()
        }

    // The initial value does not run this setter, so no background is applied until style is
    // assigned. Strings other than the two handled ones are stored with no visual effect.
    var style = "NUMBER_PICKER_STYLE_AMOUNT"
        set(value) {
            field = value
            when (value) {
                "NUMBER_PICKER_STYLE_AMOUNT" -> {
                    setBackgroundResource(R.drawable.shape_number_picker)
                }
                "NUMBER_PICKER_STYLE_CONFIRM" -> {
                    mMinusNumTextView?.setBackgroundResource(R.drawable.shape_order_picker)
                    mPlusNumTextView?.setBackgroundResource(R.drawable.shape_order_picker)
                }
            }
        }

    constructor(context: Context?) : super(context) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflateView()
    }

    // Runs from every constructor after the property initializers, so the handler already exists
    // when the touch listeners are attached.
    private fun inflateView() {
        id = R.id.number_picker_root
        mMinusNumTextView = textView {
            id = R.id.number_picker_minus
            layoutParams = ConstraintLayout.LayoutParams(context.dip(25), context.dip(25)).apply {
                leftToLeft = R.id.number_picker_root
                rightToLeft = R.id.number_picker_num
                topToTop = R.id.number_picker_root
                bottomToBottom = R.id.number_picker_root
                horizontalChainStyle = 1
            }
            gravity = Gravity.CENTER
            textColor = Color.BLACK
            textSizeDimen = R.dimen.font_normal
            setOnTouchListener(this@NumberPicker)
            text = "\uff0d"
        }
        mNumTextView = textView {
            id = R.id.number_picker_num
            layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                leftToRight = R.id.number_picker_minus
                rightToLeft = R.id.number_picker_plus
                topToTop = R.id.number_picker_root
                bottomToBottom = R.id.number_picker_root
            }
            textColorResource = R.color.color_303030
            textSizeDimen = R.dimen.font_normal
            text = defaultSize.toString()
        }
        mPlusNumTextView = textView {
            id = R.id.number_picker_plus
            layoutParams = ConstraintLayout.LayoutParams(context.dip(25), context.dip(25)).apply {
                leftToRight = R.id.number_picker_num
                rightToRight = R.id.number_picker_root
                topToTop = R.id.number_picker_root
                bottomToBottom = R.id.number_picker_root
            }
            gravity = Gravity.CENTER
            textColor = Color.BLACK
            textSizeDimen = R.dimen.font_normal
            setOnTouchListener(this@NumberPicker)
            text = "\uff0b"
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops any scheduler left from an earlier press, so two repeating tasks never
                // step the number at once.
                mScheduledExecutorService?.shutdownNow()
                // An initial delay of 0 steps once right away; with the 400 ms fixed delay,
                // holding a button for about one second gives three steps.
                mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
                //通过线程池中的定时任务实现handler的定时触发，从而实现数字的不断增减
                mScheduledExecutorService?.scheduleWithFixedDelay(
                        Runnable { mNumberPickerHandler.sendEmptyMessage(v?.id ?: 0) }, 0, 400, TimeUnit.MILLISECONDS)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //关闭线程池
                mScheduledExecutorService?.shutdownNow()
                mScheduledExecutorService = null
            }
        }
        // Consumes every event so the matching up or cancel event arrives. isClickable is not
        // checked here, so only the clamps in minusNum and plusNum keep the range.
        return true
    }

    // Reads the value back from the displayed text; an empty text counts as 1.
    fun getProductNumInt(): Int {
        val numStr = mNumTextView?.text.toString()
        return if (numStr.isNotEmpty()) numStr.toInt() else 1
    }

    @SuppressLint("HandlerLeak")
    private val mNumberPickerHandler = object : Handler() {
        // msg.what is the touched view's id; the 0 sent for a null view matches neither branch.
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                R.id.number_picker_minus -> {
                    minusNum()
                }
                R.id.number_picker_plus -> {
                    plusNum()
                }
            }
        }
    }

    // Example: 1 becomes 0 and is raised back to 1, and the minus button turns grey and
    // unclickable. Every call re-enables plus, since the value is now below the maximum.
    internal fun minusNum() {
        var num = getProductNumInt()
        num -= 1
        if (num <= 0) {
            mMinusNumTextView?.isClickable = false
            num = 1
            mMinusNumTextView?.setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.color_c1c1c1
                    )
            )
        }
        mPlusNumTextView?.isClickable = true
        mPlusNumTextView?.setTextColor(Color.BLACK)
        mNumTextView?.text = num.toString()
        mListener?.onNumberChanged(num)
    }

    // Example with mMaxSize 99: 98 becomes 99 and plus turns grey and unclickable; another step
    // gives 100, which is clamped back to 99.
    internal fun plusNum() {
        var num = getProductNumInt()
        num += 1
        if (num >= mMaxSize) {
            num = mMaxSize
            mPlusNumTextView?.isClickable = false
            mPlusNumTextView?.setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.color_c1c1c1
                    )
            )
        }
        mMinusNumTextView?.isClickable = true
        mMinusNumTextView?.setTextColor(Color.BLACK)
        mNumTextView?.text = num.toString()
        mListener?.onNumberChanged(num)
    }

    fun setOnNumberChangedListener(listener: OnNumberChangedListener) {
        this.mListener = listener
    }
}
