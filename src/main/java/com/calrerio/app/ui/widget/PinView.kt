package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.util.AttributeSet

/**
 * Code entry drawn as a row of itemCount underlined cells, one typed character centred above each
 * line. The text itself is an ordinary EditText text, limited to itemCount characters; the cursor
 * is a short bar in the next empty cell while the view has focus.
 */
class PinView : AppCompatEditText {

    private var mItemCount = DEFAULT_ITEM_COUNT
    private var mLineColor = Color.BLACK
    private var mCursorColor = Color.BLACK
    private val mItemWidth = dip(40f)
    private val mItemHeight = dip(40f)
    private val mItemSpacing = dip(12f)
    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Thickness of the line under each cell, in pixels.
     */
    var lineWidth: Int = dip(1f)
        set(value) {
            field = value
            invalidate()
        }

    val itemCount: Int
        get() = mItemCount

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // The cells are the whole look: no EditText underline, no own cursor and no selection
        // handles.
        background = null
        isCursorVisible = false
        isLongClickable = false
        filters = arrayOf(InputFilter.LengthFilter(mItemCount))
    }

    /**
     * Sets the number of cells, and with it the longest text the view takes.
     */
    fun setItemCount(count: Int) {
        mItemCount = count
        filters = arrayOf(InputFilter.LengthFilter(count))
        requestLayout()
    }

    fun setLineColor(color: Int) {
        mLineColor = color
        invalidate()
    }

    fun setCursorColor(color: Int) {
        mCursorColor = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + mItemCount * mItemWidth + (mItemCount - 1) * mItemSpacing
        val height = paddingTop + paddingBottom + mItemHeight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    /**
     * Typing always goes on at the end, so the caret is held there.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val length = text?.length ?: return
        if (selStart != length || selEnd != length) {
            setSelection(length)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val content = text?.toString() ?: ""
        // The cells are centred in the view when it is wider than they need.
        val rowWidth = mItemCount * mItemWidth + (mItemCount - 1) * mItemSpacing
        val left = paddingLeft + Math.max(0, (width - paddingLeft - paddingRight - rowWidth) / 2)
        val top = paddingTop
        val textPaint = mTextPaint
        textPaint.textSize = textSize
        textPaint.typeface = typeface
        textPaint.color = currentTextColor
        textPaint.textAlign = Paint.Align.CENTER
        val baseline = top + mItemHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f

        for (i in 0 until mItemCount) {
            val itemLeft = left + i * (mItemWidth + mItemSpacing)
            val centerX = itemLeft + mItemWidth / 2f

            mLinePaint.color = mLineColor
            mLinePaint.style = Paint.Style.FILL
            canvas.drawRect(itemLeft.toFloat(), (top + mItemHeight - lineWidth).toFloat(),
                    (itemLeft + mItemWidth).toFloat(), (top + mItemHeight).toFloat(), mLinePaint)

            if (i < content.length) {
                canvas.drawText(content, i, i + 1, centerX, baseline, textPaint)
            } else if (i == content.length && isFocused) {
                mLinePaint.color = mCursorColor
                val cursorHalfHeight = mItemHeight / 4f
                canvas.drawRect(centerX - lineWidth / 2f - 1f, top + mItemHeight / 2f - cursorHalfHeight,
                        centerX + lineWidth / 2f + 1f, top + mItemHeight / 2f + cursorHalfHeight, mLinePaint)
            }
        }
    }

    private fun dip(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private const val DEFAULT_ITEM_COUNT = 4
    }
}
