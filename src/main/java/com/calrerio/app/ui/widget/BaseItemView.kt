/*
 * A bottom-bar tab item built in code from three views laid out with FrameLayout params: a 24dp
 * Lottie icon at the top, a baseline layout with the title at the bottom, and a 20dp message
 * badge. Each constructor calls setupView, so the child views exist before any setter touches
 * them. setChecked switches the title colour and the icon between the checked and default values.
 * When animationName is set, a checked item plays that animation instead of showing a static
 * drawable. The two ViewManager extensions at the end create a BaselineLayout or a MessageView in
 * Anko DSL style.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewManager
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.calrerio.app.R
import me.majiajie.pagerbottomtabstrip.internal.BaselineLayout
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Describe：Bottom column items
 */
class BaseItemView : BaseTabItem {

    private var titleTextView: TextView? = null
    private var lottieView: LottieAnimationView? = null
    private var messageView: MessageView? = null
    /**
     * Drawable ids used by setChecked; the checked one is shown only when animationName is empty.
     */
    var checkedDrawableResource: Int = 0
    var defaultDrawableResource: Int = 0

    /**
     * set lottie Animation name to play
     */
    var animationName = ""
    /**
     * Setting the title text
     */
    var titleText = ""
        set(value) {
            // Writes through to the title view, so a change made after construction shows at once.
            field = value
            titleTextView?.text = value
        }

    /**
     * Set the default text color
     */
    var defaultTextColor = 0x56000000
    /**
     * Set checked text color
     */
    var checkedTextColor = 0x56000000


    constructor(context: Context) : super(context) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView()
    }

    private fun setupView() {

        lottieView = ankoView({ LottieAnimationView(it) }, theme = 0) {

            id = R.id.icon

            layoutParams = FrameLayout.LayoutParams(dip(24), dip(24)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(8)
            }

            // Animations play at 1.8 times normal speed.
            speed = 1.8f

        }

        ankoView({ BaselineLayout(it) }, theme = 0) {

            clipToPadding = false

            titleTextView = textView {
                maxLines = 1
                textSize = 11f
            }

            // Pins the title to the bottom centre, below the icon's 8dp top margin and 24dp
            // height.
            layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

            padding = dip(10)

        }

        messageView = ankoView({ MessageView(it) }, theme = 0) {

            id = R.id.messageView

            layoutParams = FrameLayout.LayoutParams(dip(20), dip(20)).apply {
                topMargin = dip(5)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The icon is 24dp wide, so its right edge sits 12dp from centre. Shifting the centred
            // badge by 17dp makes it overlap the icon's upper-right corner.
            translationX = dip(17).toFloat()

        }
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            titleTextView?.run {
                textColor = checkedTextColor
            }
            // With an empty name, the static checked drawable is shown. Otherwise the named
            // animation is loaded and then played. Unchecking always sets the default drawable,
            // replacing any animation.
            if (animationName.isEmpty()) {
                lottieView?.run {
                    imageResource = checkedDrawableResource
                }
            } else {
                lottieView?.run {
                    setAnimation(animationName)
                }
                lottieView?.run {
                    playAnimation()
                }
            }
        } else {
            titleTextView?.run {
                textColor = defaultTextColor
            }
            lottieView?.run {
                imageResource = defaultDrawableResource

            }
        }
    }

    override fun getTitle(): String {
        // If titleTextView is null, Kotlin's toString on a null receiver returns "null".
        return titleTextView?.text.toString()
    }

    override fun setMessageNumber(number: Int) {
        // Message count and message flag are both passed straight to the MessageView.
        messageView?.setMessageNumber(number)
    }

    override fun setHasMessage(hasMessage: Boolean) {
        messageView?.setHasMessage(hasMessage)
    }


}

/**
 * Creates the view, runs init on it, attaches it to the receiving ViewManager through
 * AnkoInternals.addView and returns it, so it nests inside Anko layouts like the built-in
 * builders.
 */
inline fun ViewManager.baselineLayout(init: BaselineLayout.() -> Unit): BaselineLayout {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = BaselineLayout(context)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/**
 * Same build, init and attach steps as baselineLayout, here for a MessageView.
 */
inline fun ViewManager.messageView(init: MessageView.() -> Unit): MessageView {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
    val view = MessageView(context)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
