package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A text that shows its first few lines, with an arrow under it that expands it to the whole text
 * and collapses it again. The arrow appears only when the text is longer than those lines.
 */
class ExpandableTextView : LinearLayout {

    /**
     * Told after each tap on the arrow, with the text view and whether it is now expanded.
     */
    fun interface OnExpandStateChangeListener {
        fun onExpandStateChanged(textView: TextView?, isExpanded: Boolean)
    }

    private var mTextView: TextView? = null
    private var mExpandButton: ImageButton? = null
    private var mListener: OnExpandStateChangeListener? = null
    private var mCollapsed = true

    /**
     * Set by a new text: the next measure checks whether the arrow is needed. Without it the
     * arrow keeps the visibility it was given, also one set by setExpandDrawableVisibility.
     */
    private var mRelayout = false

    var text: CharSequence?
        get() = mTextView?.text
        set(value) {
            mRelayout = true
            mCollapsed = true
            mTextView?.text = value ?: ""
            requestLayout()
        }

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    private fun inflateView() {
        orientation = LinearLayout.VERTICAL
        mTextView = TextView(context).apply {
            setTextColor(Color.DKGRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setLineSpacing(0f, 1.2f)
        }
        addView(mTextView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mExpandButton = ImageButton(context).apply {
            background = null
            setImageResource(android.R.drawable.arrow_down_float)
            visibility = View.GONE
            setOnClickListener { toggle() }
        }
        addView(mExpandButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
    }

    private fun toggle() {
        mCollapsed = !mCollapsed
        mTextView?.maxLines = if (mCollapsed) MAX_COLLAPSED_LINES else Int.MAX_VALUE
        mExpandButton?.setImageResource(if (mCollapsed) android.R.drawable.arrow_down_float else android.R.drawable.arrow_up_float)
        mListener?.onExpandStateChanged(mTextView, !mCollapsed)
    }

    fun setOnExpandStateChangeListener(listener: OnExpandStateChangeListener?) {
        mListener = listener
    }

    fun setExpandDrawableVisibility(visibility: Int) {
        mExpandButton?.visibility = visibility
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        mRelayout = false
        // Measure the whole text first to learn its line count.
        mExpandButton?.visibility = View.GONE
        mExpandButton?.setImageResource(android.R.drawable.arrow_down_float)
        mTextView?.maxLines = Int.MAX_VALUE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if ((mTextView?.lineCount ?: 0) <= MAX_COLLAPSED_LINES) {
            return
        }
        mTextView?.maxLines = MAX_COLLAPSED_LINES
        mExpandButton?.visibility = View.VISIBLE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val MAX_COLLAPSED_LINES = 4
    }
}
