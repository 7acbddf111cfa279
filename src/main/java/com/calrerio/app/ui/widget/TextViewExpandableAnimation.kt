/*
 * Shows a block of text that is cut to a set number of lines when it runs longer, with a toggle
 * row below it that expands or collapses the text. setText measures the line count on the first
 * pre-draw pass and decides whether cutting is needed. A click on the text or the toggle row
 * starts a worker thread that changes maxLines one line at a time, posting each step to a handler.
 * The handler drops messages from any thread but the latest one. isShrink, textLines and
 * expandLines are shared by the click, reset and handler paths, and they decide which icon and
 * label the toggle shows.
 */
package com.calrerio.app.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calrerio.app.R
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class TextViewExpandableAnimation : LinearLayout, View.OnClickListener {

    /**
     * Receives isShrink after a click has flipped it, so true means the text is now animating
     * toward the cut height.
     */
    interface OnStateChangeListener {
        fun onStateChange(isShrink: Boolean)
    }

    private var onStateChangeListener: OnStateChangeListener? = null

    private var textContentColor = 0
    private var textContentSize : Float = 14.0F

    private var drawableShrink: Drawable? = null
    private var drawableExpand: Drawable? = null
    private var textShrink: String? = null
    private var textExpand: String? = null
    /**
     * True while the text is cut to expandLines, or is animating toward that height;
     * clickImageToggle reads it to choose the direction.
     */
    private var isShrink = false

    private var thread: Thread? = null
    var textContent: CharSequence? = null
        private set
    private var textView: TextView? = null

    private var ivExpandOrShrink: ImageView? = null
    private var tvState: TextView? = null
    private var rlToggleLayout: RelativeLayout? = null
    private var isExpandNeeded = false

    /**
     * Only the first setText measures the text and decides whether to cut it; the pre-draw
     * listener clears this flag.
     */
    private var isInitTextView = true

    private var textLines = 0
    private var expandLines = 0

    private var textViewStateColor = 0
    /**
     * Delay in milliseconds between one-line steps; at the default 22, expanding from 5 to 10
     * lines takes 5 steps, about 110 ms.
     */
    var sleepTime = 22

    constructor(context: Context?) : super(context) {
        initValue(context, null)
        initView()
        initClick()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initValue(context, attrs)
        initView()
        initClick()
    }

    private fun initValue(context: Context?, attrs: AttributeSet?) {
        // A context is required: with null, typedArray stays null and the !! on the next read
        // throws.
        val typedArray: TypedArray? = if (context != null) {
            context.obtainStyledAttributes(attrs, R.styleable.TextViewExpandableAnimation)
        } else {
            null
        }
        // the numbers below are attribute indices of R.styleable.TextViewExpandableAnimation
        var value = typedArray!!.getInteger(1, 5)
        expandLines = value

        drawableShrink = typedArray.getDrawable(2)
        drawableExpand = typedArray.getDrawable(0)

        textViewStateColor = typedArray.getColor(7,
                ContextCompat.getColor(context!!, R.color.colorPrimary))
        textShrink = typedArray.getString(6)
        textExpand = typedArray.getString(5)

        if (drawableShrink == null) {
            drawableShrink = ContextCompat.getDrawable(context, R.drawable.icon_green_arrow_up)
        }//进行初始化操作
        if (drawableExpand == null) {
            drawableExpand = ContextCompat.getDrawable(context, R.drawable.icon_green_arrow_down)
        }

        if (TextUtils.isEmpty(textShrink)) textShrink = context.getString(R.string.shrink)
        if (TextUtils.isEmpty(textExpand)) textExpand = context.getString(R.string.expand)

        textContentColor = typedArray.getColor(3,
                ContextCompat.getColor(context, R.color.color_gray_light_content_text))
        // getDimension returns pixels and the value goes straight to the paint, so the 14.0f
        // default means 14 pixels, not 14 sp.
        textContentSize = typedArray.getDimension(4, 14.0f)

        typedArray.recycle()
    }

    private fun initView() {
        orientation = LinearLayout.VERTICAL

        // The Anko builders add each view to this layout in order, so the text sits above the
        // toggle row.
        textView = textView {
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            id = R.id.tv_expand_text_view_animation
            textColor = Color.BLACK
            textSize = 14.0f
        }

        rlToggleLayout = relativeLayout {
            id = R.id.rl_expand_text_view_animation_toggle_layout
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            visibility = View.GONE
            ivExpandOrShrink = imageView {
                id = R.id.iv_expand_text_view_animation_toggle
            }.lparams {
                alignParentRight()
                centerVertically()
            }
            tvState = textView {
                id = R.id.tv_expand_text_view_animation_hint
                textColor = Color.BLACK
                textSize = 14.0f
            }.lparams {
                centerVertically()
                leftOf(R.id.iv_expand_text_view_animation_toggle)
            }

            view {
                backgroundColorResource = R.color.color_divider_line_gray
            }

        }

        // These run after the builders, so the attribute values replace the black 14 sp defaults
        // set above.
        textView?.textColor = textContentColor
        textView?.paint?.textSize = textContentSize
        tvState?.textColor = textViewStateColor
    }

    private fun initClick() {
        textView?.setOnClickListener(this)
        rlToggleLayout?.setOnClickListener(this)
    }

    fun setText(text: CharSequence?) {
        textContent = text
        textView?.text = text
        // lineCount is only valid after layout, so it is read just before the first draw; the
        // listener removes itself so it runs once.
        textView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                textView?.viewTreeObserver?.removeOnPreDrawListener(this)
                if (!isInitTextView) return true
                textLines = textView!!.lineCount
                isExpandNeeded = textLines > expandLines
                isInitTextView = false
                if (isExpandNeeded) {
                    isShrink = true
                    textView?.maxLines = expandLines
                    // With equal start and end, no step messages are sent, only the end message,
                    // so setExpandState(expandLines) shows the toggle row.
                    doAnimation(expandLines, expandLines, WHAT_ANIMATION_END)
                } else {
                    isShrink = false
                    doNotExpand()
                }
                return true
            }
        })
        if (!isInitTextView) textLines = textView!!.lineCount
    }


    private val WHAT = 0x002
    private val WHAT_ANIMATION_END = 0x003
    private val WHAT_EXPAND_ONLY = 0x004

    /**
     * Handler() binds to the looper of the thread that builds the view, so every view change below
     * happens on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Any message not sent by the latest animation thread is dropped, so overlapping
            // animations do not fight over maxLines.
            if (msg.obj !== thread) return
            if (WHAT == msg.what) {
                //逐行显示
                textView?.maxLines = msg.arg1
                textView?.invalidate()
            } else if (WHAT_ANIMATION_END == msg.what) {
                //状态改变
                setExpandState(msg.arg1)
            } else if (WHAT_EXPAND_ONLY == msg.what) {
                //状态改变
                changeExpandState(msg.arg1)
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Steps run on a worker thread, and then `what` is posted with lastIndex. For example, 3 to 6
     * sends 4, 5, 6; 6 to 3 sends 5, 4, 3; equal values send only the final message.
     */
    private fun doAnimation(startIndex: Int, lastIndex: Int, what: Int) {
        //开始动画的线程
        thread = Thread(Runnable {
            var index = 0
            if (startIndex < lastIndex) {
                index = startIndex
                while (index++ < lastIndex) {
                    val message = handler.obtainMessage(WHAT, index, 0, Thread.currentThread())
                    try {
                        Thread.sleep(sleepTime.toLong())
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    handler.sendMessage(message)
                }
            } else if (startIndex > lastIndex) {
                index = startIndex
                while (index-- > lastIndex) {
                    val message = handler.obtainMessage(WHAT, index, 0, Thread.currentThread())
                    try {
                        Thread.sleep(sleepTime.toLong())
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    handler.sendMessage(message)
                }
            }

            // WHAT_ANIMATION_END settles the full state; WHAT_EXPAND_ONLY only updates the
            // toggle's icon and label.
            val message = handler.obtainMessage(what, lastIndex, 0, Thread.currentThread())
            handler.sendMessage(message)
        })
        thread?.start()
    }

    /**
     * A target below textLines means the text ends up cut, so the toggle offers expand; otherwise
     * it offers shrink.
     */
    private fun changeExpandState(nextIndex: Int) {
        rlToggleLayout?.visibility = View.VISIBLE
        if (nextIndex < textLines) {
            ivExpandOrShrink?.background = drawableExpand
            tvState?.text = textExpand
        } else {
            ivExpandOrShrink?.background = drawableShrink
            tvState?.text = textShrink
        }
    }

    /**
     * When the final count reaches textLines, nothing is hidden, so the toggle row is hidden and
     * the text stops taking clicks.
     */
    private fun setExpandState(states: Int) {
        if (states < textLines) {
            isShrink = true
            rlToggleLayout?.visibility = View.VISIBLE
            ivExpandOrShrink?.background = drawableExpand
            textView?.setOnClickListener(this)
            tvState?.text = textExpand
        } else {
            isShrink = false
            rlToggleLayout?.visibility = View.GONE
            ivExpandOrShrink?.background = drawableShrink
            textView?.setOnClickListener(null)
            tvState?.text = textShrink
        }
    }

    private fun doNotExpand() {
        textView?.setMaxLines(expandLines)
        rlToggleLayout?.visibility = View.GONE
        textView?.setOnClickListener(null)
    }

    override fun onClick(v: View) {
        // The listener fires right after the animation starts, not when it ends.
        if (v.id == R.id.rl_expand_text_view_animation_toggle_layout ||
                v.id == R.id.tv_expand_text_view_animation) {
            clickImageToggle()
            if (onStateChangeListener != null) {
                onStateChangeListener?.onStateChange(isShrink)
            }
        }
    }

    private fun clickImageToggle() {
        if (isShrink) {
            doAnimation(expandLines, textLines, WHAT_EXPAND_ONLY)
        } else {
            doAnimation(textLines, expandLines, WHAT_EXPAND_ONLY)
        }
        isShrink = !isShrink
    }

    /**
     * Applies the state at once, with no animation; when the text is longer than expandLines, the
     * toggle row stays visible in both states.
     */
    fun resetState(state: Boolean) {
        isShrink = state
        if (textLines > expandLines) {
            if (state) {
                rlToggleLayout?.visibility = View.VISIBLE
                ivExpandOrShrink?.background = drawableExpand
                textView?.setOnClickListener(this)
                textView?.setMaxLines(expandLines)
                tvState?.text = textExpand
            } else {
                rlToggleLayout?.visibility = View.VISIBLE
                ivExpandOrShrink?.background = drawableShrink
                textView?.setOnClickListener(this)
                textView?.setMaxLines(textLines)
                tvState?.text = textShrink
            }
        } else {
            doNotExpand()
        }
    }

    fun getDrawableShrink(): Drawable? = drawableShrink

    fun setDrawableShrink(drawableShrink: Drawable) {
        this.drawableShrink = drawableShrink
    }

    fun getDrawableExpand(): Drawable? = drawableExpand

    fun setDrawableExpand(drawableExpand: Drawable) {
        this.drawableExpand = drawableExpand
    }

    fun getExpandLines(): Int = expandLines

    /**
     * Animates from the current height to the new limit, capped at textLines. For example, with
     * textLines 10 and the text cut at 5, a limit of 3 steps 4, 3 and stays cut, while a limit of
     * 12 steps 6 to 10 and then hides the toggle.
     */
    fun setExpandLines(newExpandLines: Int) {
        doAnimation(if (isShrink) expandLines else textLines,
                if (textLines < newExpandLines) textLines else newExpandLines,
                WHAT_ANIMATION_END)
        expandLines = newExpandLines
    }

    fun setOnStateChangeListener(onStateChangeListener: OnStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener
    }
}
