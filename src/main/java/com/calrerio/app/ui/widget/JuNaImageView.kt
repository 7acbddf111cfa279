package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An icon above a label, both centred, with a badge over the icon's top-right corner. The badge
 * shows either a count or a plain dot, and starts hidden.
 */
class JuNaImageView : LinearLayout {

    private var imageView: ImageView? = null
    private var textView: TextView? = null
    private var badgeView: MessageView? = null

    var text: String = ""
        set(value) {
            field = value
            textView?.text = value
        }

    var textColor: Int = Color.BLACK
        set(value) {
            field = value
            textView?.setTextColor(value)
        }

    /**
     * In sp, like TextView.textSize.
     */
    var textSize: Float = DEFAULT_TEXT_SIZE
        set(value) {
            field = value
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
        }

    /**
     * Gap between the icon and the label, in pixels.
     */
    var textTopMargin: Int = 0
        set(value) {
            field = value
            (textView?.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.topMargin = value
                textView?.layoutParams = it
            }
        }

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    private fun inflateView() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // The badge reaches past the icon's frame, so neither this view nor the frame clips it.
        clipChildren = false

        val iconFrame = FrameLayout(context).apply {
            clipChildren = false
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        iconFrame.addView(imageView)
        badgeView = MessageView(context).apply {
            // A 20dp badge at the icon's top-right, moved half out of it.
            layoutParams = FrameLayout.LayoutParams(dip(20f), dip(20f), Gravity.TOP or Gravity.END)
            translationX = dip(10f).toFloat()
            translationY = -dip(8f).toFloat()
        }
        iconFrame.addView(badgeView)
        addView(iconFrame)

        textTopMargin = dip(DEFAULT_TEXT_TOP_MARGIN)
        textView = TextView(context).apply {
            maxLines = 1
            setTextColor(this@JuNaImageView.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, this@JuNaImageView.textSize)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = this@JuNaImageView.textTopMargin
            }
        }
        addView(textView)
    }

    fun setImageResource(resId: Int) {
        imageView?.setImageResource(resId)
    }

    @JvmName("setLabel")
    fun setText(text: String) {
        this.text = text
    }

    @JvmName("setLabelTopMargin")
    fun setTextTopMargin(margin: Int) {
        textTopMargin = margin
    }

    /**
     * A count of 0 or less hides the badge, above 99 it reads "99+".
     */
    fun setBadgeCount(count: Int) {
        badgeView?.setMessageNumber(count)
    }

    fun showBadgeNumber(count: Int) = setBadgeCount(count)

    fun hideBadgeNumber() {
        badgeView?.setMessageNumber(0)
    }

    /**
     * The dot without a count.
     */
    fun showBadge() {
        badgeView?.setHasMessage(true)
    }

    fun hideBadge() {
        badgeView?.setHasMessage(false)
    }

    private fun dip(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        // The same defaults as TabMineFragment's JU_NA_IMAGE_VIEW_TEXT_SIZE and
        // JU_NA_IMAGE_VIEW_TEXT_TOP_MARGIN.
        private const val DEFAULT_TEXT_SIZE = 12F
        private const val DEFAULT_TEXT_TOP_MARGIN = 7F
    }
}
