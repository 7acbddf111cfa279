package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Badge over a tab icon: a red round number, or a small red dot when there is news but no count.
 * Both start hidden.
 */
class MessageView : FrameLayout {

    private var messageTv: TextView? = null
    private var dotView: View? = null

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    private fun inflateView() {
        messageTv = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            includeFontPadding = false
            background = redOval()
            visibility = View.INVISIBLE
            layoutParams = FrameLayout.LayoutParams(dip(16f), dip(16f), Gravity.CENTER)
        }
        addView(messageTv)
        dotView = View(context).apply {
            background = redOval()
            visibility = View.INVISIBLE
            layoutParams = FrameLayout.LayoutParams(dip(8f), dip(8f), Gravity.CENTER)
        }
        addView(dotView)
    }

    /**
     * 0 or less hides the number. Above 99 the badge reads "99+" in a smaller size, so it still
     * fits the circle.
     */
    fun setMessageNumber(number: Int) {
        messageTv?.run {
            if (number > 0) {
                dotView?.visibility = View.INVISIBLE
                visibility = View.VISIBLE
                if (number > 99) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
                    text = "99+"
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    text = number.toString()
                }
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows or hides the dot. Showing it hides any number.
     */
    fun setHasMessage(hasMessage: Boolean) {
        if (hasMessage) {
            messageTv?.visibility = View.INVISIBLE
            dotView?.visibility = View.VISIBLE
        } else {
            dotView?.visibility = View.INVISIBLE
        }
    }

    private fun redOval() = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.RED)
    }

    private fun dip(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
