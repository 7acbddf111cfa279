package com.calrerio.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * Round check box drawn in code: a grey ring when unchecked, a filled circle with a white tick when
 * checked. A click toggles it with the animation.
 */
class SmoothCheckBox : View, Checkable {

    /**
     * Told of every change of the checked state, whether from a click or from code.
     */
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean)
    }

    private var mChecked = false
    private var mListener: OnCheckedChangeListener? = null

    /**
     * How far the checked look is drawn: 0 is the plain ring, 1 the full circle with the tick.
     */
    private var mFraction = 0f
    private var mAnimator: ValueAnimator? = null

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTickPath = Path()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        setOnClickListener { toggle() }
    }

    override fun isChecked(): Boolean = mChecked

    override fun setChecked(checked: Boolean) {
        setChecked(checked, false)
    }

    /**
     * The listener hears only real changes; setting the state it already has does nothing.
     */
    fun setChecked(checked: Boolean, animate: Boolean) {
        if (checked == mChecked) return
        mChecked = checked
        mAnimator?.cancel()
        val target = if (checked) 1f else 0f
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(mFraction, target).apply {
                duration = ANIM_DURATION
                addUpdateListener {
                    mFraction = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            mFraction = target
            invalidate()
        }
        mListener?.onCheckedChanged(this, checked)
    }

    override fun toggle() {
        setChecked(!mChecked, true)
    }

    /**
     * Null removes the listener, so that restoring a recycled item's state reports nothing.
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultSize = (DEFAULT_SIZE_DP * resources.displayMetrics.density + 0.5f).toInt()
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val radius = size / 2f
        val strokeWidth = Math.max(1f, size / 12f)

        // The ring, inset by half its stroke so it is not clipped at the view's edge.
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = strokeWidth
        mPaint.color = UNCHECKED_COLOR
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, mPaint)

        if (mFraction > 0f) {
            // The filled circle grows from the centre as the fraction goes to 1.
            mPaint.style = Paint.Style.FILL
            mPaint.color = CHECKED_COLOR
            canvas.drawCircle(cx, cy, radius * mFraction, mPaint)

            mTickPath.reset()
            mTickPath.moveTo(cx - radius * 0.45f, cy)
            mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f)
            mTickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f)
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = strokeWidth * 1.5f
            mPaint.strokeCap = Paint.Cap.ROUND
            mPaint.strokeJoin = Paint.Join.ROUND
            mPaint.color = Color.WHITE
            mPaint.alpha = (255 * mFraction).toInt()
            canvas.drawPath(mTickPath, mPaint)
            mPaint.alpha = 255
        }
    }

    companion object {
        private const val ANIM_DURATION = 300L
        private const val DEFAULT_SIZE_DP = 18f
        private val CHECKED_COLOR = Color.parseColor("#FC92B2")
        private val UNCHECKED_COLOR = Color.parseColor("#C1C1C1")
    }
}
