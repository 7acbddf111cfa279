/*
 * A horizontal step picker made of a minus label, the current number and a plus label, where the
 * number's text is the only stored value. Holding either label starts a background task that
 * repeats while held and posts the label's id to a handler on the view's thread, which calls
 * minusNum or plusNum. Each step re-reads the text, clamps the result to 1..maxSize, greys out the
 * label at a limit and notifies the listener.
 */
package com.calrerio.app.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView

class NumPicker : LinearLayout, View.OnTouchListener {

    /**
     * Upper bound applied by plusNum; the lower bound is fixed at 1 in minusNum.
     */
    var maxSize = Int.MAX_VALUE
    var minusViewBackgroundResource = R.color.white
        set(value) {
            // Applies the resource to the minus label once that label exists.
            minusTextView?.backgroundResource = value
        }
    var plusViewBackgroundResource = R.color.white
        set(value) {
            plusTextView?.backgroundResource = value
        }
    var numberViewBackgroundResource = R.color.white
        set(value) {
            numberTextView?.backgroundResource = value
        }
    /**
     * 数字选择器样式
     */
    var style: String = "NUMBER_PICKER_STYLE_AMOUNT"
        set(value) {
            // Only these two strings change the look. Assigning the initializer does not run this
            // setter, so the default style has no visual effect until it is set.
            field = value
            when (value) {
                "NUMBER_PICKER_STYLE_AMOUNT" -> setBackgroundResource(R.drawable.shape_number_picker)
                "NUMBER_PICKER_STYLE_CONFIRM" -> {
                    minusTextView?.setBackgroundResource(R.drawable.shape_order_picker)
                    plusTextView?.setBackgroundResource(R.drawable.shape_order_picker)
                }
            }
        }

    /**
     * A Handler built without a Looper binds to the constructing thread, so steps posted from the
     * executor thread touch the views there. Unknown ids, including 0, are ignored.
     */
    @SuppressLint("HandlerLeak")
    private val mNumberPickerHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                R.id.number_picker_minus -> minusNum()
                R.id.number_picker_plus -> plusNum()
            }
        }
    }
    /**
     * Non-null only between a press and its release or cancel.
     */
    private var mScheduledExecutorService: ScheduledExecutorService? = null
    private var numberTextView: TextView? = null
    private var minusTextView: TextView? = null
    private var plusTextView: TextView? = null

    var defaultSize = 1
        set(value) {
            // Writing this replaces the shown number, which getSize then treats as the current
            // value.
            field = value
            numberTextView?.text = value.toString()
        }

    private var mListener: OnNumberChangedListener? = null

    constructor(context: Context?) : super(context) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun inflateView() {
        // Weights of 2.5, 5 and 2.5 give the number half the width and each label a quarter.
        orientation = LinearLayout.HORIZONTAL
        textView("－") {
            // This id doubles as the handler message code that selects minusNum.
            id = R.id.number_picker_minus
            layoutParams = LinearLayout.LayoutParams(0, matchParent, 2.5f)
            gravity = Gravity.CENTER
            textColor = Color.BLACK
            textSizeDimen = R.dimen.font_15
            setOnTouchListener(this@NumPicker)
        }.also { minusTextView = it }
        textView(defaultSize.toString()) {
            layoutParams = LinearLayout.LayoutParams(0, matchParent, 5f).apply {
                horizontalMargin = dip(3)
            }
            gravity = Gravity.CENTER
            textColorResource = R.color.color_303030
            textSizeDimen = R.dimen.font_15
        }.also { numberTextView = it }
        textView("＋") {
            id = R.id.number_picker_plus
            layoutParams = LinearLayout.LayoutParams(0, matchParent, 2.5f)
            gravity = Gravity.CENTER
            textColor = Color.BLACK
            textSizeDimen = R.dimen.font_15
            setOnTouchListener(this@NumPicker)
        }.also { plusTextView = it }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // On press, any running repeater is stopped first. A new one fires at once and then 150 ms
        // after each run ends, so a 450 ms hold yields about four steps.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mScheduledExecutorService?.shutdownNow()
                mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
                mScheduledExecutorService?.scheduleWithFixedDelay(object : Runnable {
                    override fun run() {
                        mNumberPickerHandler.sendEmptyMessage(v?.id ?: 0)
                    }
                }, 0, 150, TimeUnit.MILLISECONDS)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mScheduledExecutorService?.shutdownNow()
                mScheduledExecutorService = null
            }
        }
        // Consuming every event keeps the down, up and cancel of one gesture coming to this
        // listener.
        return true
    }

    fun getSize(): Int {
        // Reads the value back from the text; an empty text counts as 1.
        val s = numberTextView?.text.toString()
        if (s.length > 0) {
            return s.toInt()
        } else {
            return 1
        }
    }

    internal fun minusNum() {
        // From 1 the result is 0, which is raised back to 1 and greys the minus label; the
        // listener is still called with 1.
        var i = getSize() - 1
        if (i <= 0) {
            minusTextView?.isClickable = false
            minusTextView?.textColor = ContextCompat.getColor(context, R.color.color_c1c1c1)
            i = 1
        }
        plusTextView?.isClickable = true
        plusTextView?.textColor = Color.BLACK
        numberTextView?.text = i.toString()
        mListener?.onNumberChanged(i)
    }

    internal fun plusNum() {
        // With maxSize 5 and value 4, the result 5 reaches the bound, so the plus label is greyed
        // at once.
        var i = getSize() + 1
        if (i >= maxSize) {
            i = maxSize
            plusTextView?.isClickable = false
            plusTextView?.textColor = ContextCompat.getColor(context, R.color.color_c1c1c1)
        }
        minusTextView?.isClickable = true
        minusTextView?.textColor = Color.BLACK
        numberTextView?.text = i.toString()
        mListener?.onNumberChanged(i)
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnNumberChangedListener(listener: OnNumberChangedListener) {
        mListener = listener
    }
}
