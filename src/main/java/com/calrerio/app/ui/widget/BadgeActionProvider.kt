/*
 * Builds a menu action view in code. The view is a clickable RelativeLayout at the standard
 * action-button minimum size, holding a centred icon and a small dot badge near the top-right
 * corner. The three lateinit fields are assigned only inside onCreateActionView. Because of that,
 * the four public methods must be called after the view exists; otherwise Kotlin throws
 * UninitializedPropertyAccessException. The badge switches between VISIBLE and INVISIBLE, so it
 * keeps its layout space either way.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ActionProvider
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.getSystemResource
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Describe：Badge Buttons
 */
class BadgeActionProvider(context: Context?) : ActionProvider(context) {

    private lateinit var mBadgeActionProvider: RelativeLayout
    private lateinit var mActionImageView: ImageView
    private lateinit var mActionBadgeTextView: TextView

    override fun onCreateActionView(): View {

        val ankoContext = context.UI {
            relativeLayout {

                mBadgeActionProvider = this

                isClickable = true

                // The width and height come from the AppCompat minimum action-button dimensions,
                // so this item lines up with the standard toolbar items.
                layoutParams = ViewGroup.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material),
                        resources.getDimensionPixelSize(R.dimen.abc_action_button_min_height_material)
                )

                // Uses the theme's actionBarItemBackground so touch feedback matches the other
                // action items.
                backgroundResource = getSystemResource(context, android.R.attr.actionBarItemBackground)

                mActionImageView = imageView {

                    scaleType = ImageView.ScaleType.CENTER
                    setImageResource(R.drawable.ic_message_white)

                    // Wraps the icon's width, fills the height and centres it; with
                    // ScaleType.CENTER the drawable is not scaled.
                    layoutParams = RelativeLayout.LayoutParams(wrapContent, matchParent)
                            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                }

                mActionBadgeTextView = textView {

                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    textSizeDimen = R.dimen.font_small
                    setBackgroundResource(R.drawable.shape_badge)
                    // The badge starts hidden, and only showBadge makes it visible.
                    visibility = View.INVISIBLE

                    // An 8dp dot placed 10dp below the top and 7dp in from the right edge, over
                    // the icon's corner.
                    layoutParams = RelativeLayout.LayoutParams(dip(8), dip(8)).apply {

                        topMargin = dip(10)
                        rightMargin = dip(7)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                }
            }
        }

        // The root relativeLayout built above is what the menu shows.
        return ankoContext.view
    }

    /**
     * Replace the icon
     */
    fun setImageResource(resId: Int) {
        mActionImageView.setImageResource(resId)
    }

    /**
     * Add event listener
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        // The listener goes on the outer clickable layout, so a tap anywhere in the item,
        // including on the icon or the dot, reaches it.
        mBadgeActionProvider.setOnClickListener(listener)
    }

    /**
     * Display point icon
     */
    fun showBadge() {
        mActionBadgeTextView.visibility = View.VISIBLE
    }

    /**
     * Hide point icon
     */
    fun hideBadge() {
        mActionBadgeTextView.visibility = View.INVISIBLE
    }
}
