/*
 * Builds a custom app bar: a LinearLayout that creates one ConstraintLayout child in code at the
 * theme's action bar height and exposes properties that fill its views. The title, subtitle, title
 * image and standalone title are all centred in the same space, so each title setter picks one
 * layout by toggling visibility. Two option slots sit on each side, each filled by a text label or
 * a compound-drawable icon, and each slot's click listener is attached through its own setter.
 * Every view exists once the constructor returns, so the nullable view fields are only null before
 * inflateView runs.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.selectableItemBackgroundBorderless
import com.calrerio.app.size
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Every constructor calls inflateView, so the view fields are filled before any property setter
 * can run.
 */
class JuNaToolbar : LinearLayout {
    private var mTitleTv: TextView? = null
    private var mLeftOptionTv: TextView? = null
    private var mLeftOption2Tv: TextView? = null
    private var mRightOptionTv: TextView? = null
    private var mRightOption2Tv: TextView? = null
    private var mLeftOptionBadge: TextView? = null
    private var mLeftOption2Badge: TextView? = null
    private var mRightOptionBadge: TextView? = null
    private var mRightOption2Badge: TextView? = null
    private var mOnlyTitleTv: TextView? = null
    private var mTitleIv: ImageView? = null
    private var mSubTitleTv: TextView? = null

    constructor(context: Context?) : super(context) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    /**
     * Adds children in a fixed order; later children draw above earlier ones, so the option
     * buttons sit over the centred title views where they overlap.
     */
    private fun inflateView() {
        constraintLayout {
            id = R.id.toolbar_root
            layoutParams = LinearLayout.LayoutParams(matchParent, resources.getDimensionPixelSize(R.dimen.actionBarSize))
            // A clickable root consumes touches on empty toolbar space, so they do not reach views
            // underneath.
            isClickable = true

            mTitleTv = textView {
                id = R.id.toolbar_title
                textSize = 18f
                textColor = Color.WHITE
            }.lparams(wrapContent, wrapContent) {
                topToTop = R.id.toolbar_root
                leftToLeft = R.id.toolbar_root
                rightToRight = R.id.toolbar_root
                bottomToTop = R.id.toolbar_subtitle
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            }
            mSubTitleTv = textView {
                id = R.id.toolbar_subtitle
                textSize = 15f
                textColor = Color.WHITE
            }.lparams(wrapContent, wrapContent) {
                topToBottom = R.id.toolbar_title
                bottomToBottom = R.id.toolbar_root
                leftToLeft = R.id.toolbar_root
                rightToRight = R.id.toolbar_root
            }
            // The image and the standalone title are centred on all four sides of the root,
            // overlapping the title chain; only the setters' visibility changes keep one of them
            // showing.
            mTitleIv = imageView().lparams(wrapContent, wrapContent) {
                topToTop = R.id.toolbar_root
                leftToLeft = R.id.toolbar_root
                rightToRight = R.id.toolbar_root
                bottomToBottom = R.id.toolbar_root
            }
            mOnlyTitleTv = textView {
                textSize = 18f
                textColor = Color.WHITE
            }.lparams(wrapContent, wrapContent) {
                topToTop = R.id.toolbar_root
                leftToLeft = R.id.toolbar_root
                rightToRight = R.id.toolbar_root
                bottomToBottom = R.id.toolbar_root
            }
            mLeftOptionTv = textView {
                id = R.id.toolbar_left_option
                singleLine = true
                gravity = Gravity.CENTER
                isClickable = true
                // The outer slots get 15dp of side padding and the inner slots get 10dp.
                horizontalPadding = dip(15)
                setBackgroundResource(selectableItemBackgroundBorderless(context))
            }.lparams(wrapContent, matchConstraint) {
                leftToLeft = R.id.toolbar_root
                topToTop = R.id.toolbar_root
                bottomToBottom = R.id.toolbar_root
            }
            mLeftOption2Tv = textView {
                id = R.id.toolbar_left_option2
                singleLine = true
                isClickable = true
                gravity = Gravity.CENTER
                horizontalPadding = dip(10)
                setBackgroundResource(selectableItemBackgroundBorderless(context))
            }.lparams(wrapContent, matchConstraint) {
                topToTop = R.id.toolbar_root
                bottomToBottom = R.id.toolbar_root
                // Chained to the right edge of the first left option, so it moves right as that
                // option's text or icon gets wider.
                leftToRight = R.id.toolbar_left_option
            }
            mRightOptionTv = textView {
                id = R.id.toolbar_right_option
                singleLine = true
                isClickable = true
                gravity = Gravity.CENTER
                horizontalPadding = dip(15)
                setBackgroundResource(selectableItemBackgroundBorderless(context))
            }.lparams(wrapContent, matchConstraint) {
                rightToRight = R.id.toolbar_root
                topToTop = R.id.toolbar_root
                bottomToBottom = R.id.toolbar_root
            }
            mRightOption2Tv = textView {
                id = R.id.toolbar_right_option2
                singleLine = true
                isClickable = true
                gravity = Gravity.CENTER
                horizontalPadding = dip(10)
                setBackgroundResource(selectableItemBackgroundBorderless(context))
            }.lparams(wrapContent, matchConstraint) {
                // Mirrors the left side: anchored to the start of the first right option, so it
                // shifts left as that option grows.
                rightToLeft = R.id.toolbar_right_option
                topToTop = R.id.toolbar_root
                bottomToBottom = R.id.toolbar_root
            }
            // The badge views carry only an id and default wrap-content params.
            mLeftOptionBadge = textView {
                id = R.id.toolbar_left_badge
            }.lparams(wrapContent, wrapContent) {

            }
            mLeftOption2Badge = textView {
                id = R.id.toolbar_left_badge2
            }.lparams(wrapContent, wrapContent) {

            }
            mRightOptionBadge = textView {
                id = R.id.toolbar_right_badge
            }.lparams(wrapContent, wrapContent) {

            }
            mRightOption2Badge = textView {
                id = R.id.toolbar_right_badge2
            }.lparams(wrapContent, wrapContent) {

            }
        }
        // View elevation exists only from API 21, so older devices keep a flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = R.dimen.toolbar_elevation.size.toFloat()
        }
        if (isInEditMode) return
    }


    /**
     * Each click setter replaces any earlier listener on its slot.
     */
    fun setLeftClick(listener: OnClickListener) {
        mLeftOptionTv?.setOnClickListener(listener)
    }

    fun setLeft2Click(listener: OnClickListener) {
        mLeftOption2Tv?.setOnClickListener(listener)
    }

    fun setRightClick(listener: OnClickListener) {
        mRightOptionTv?.setOnClickListener(listener)
    }

    fun setRight2Click(listener: OnClickListener) {
        mRightOption2Tv?.setOnClickListener(listener)
    }

    /**
     * Writing any alpha setter changes only the opacity of the matching view; visibility is left
     * as it was.
     */
    var mTitleAlpha: Float = 1f
        set(value) {
            mTitleTv?.alpha = value
        }


    var mSubtitleAlpha: Float = 1f
        set(value) {
            mSubTitleTv?.alpha = value
        }

    var mOnlyTitleAlpha: Float = 1f
        set(value) {
            mOnlyTitleTv?.alpha = value
        }

    /**
     * Shows the chained title and hides the standalone title and the image, but leaves the
     * subtitle's visibility alone, so title and subtitle can appear together.
     */
    var toolbarTitle = ""
        set(value) {
            mTitleTv?.visibility = View.VISIBLE
            mOnlyTitleTv?.visibility = View.INVISIBLE
            mTitleIv?.visibility = View.INVISIBLE
            mTitleTv?.text = value
        }

    var toolbarTitleTextColor: Int = Color.WHITE
        set(value) {
            mTitleTv?.textColor = value
        }

    /**
     * Like toolbarTitle, this does not touch the main title, so setting both gives the two-line
     * layout.
     */
    var toolbarSubtitle: String = ""
        set(value) {
            mSubTitleTv?.visibility = View.VISIBLE
            mOnlyTitleTv?.visibility = View.INVISIBLE
            mTitleIv?.visibility = View.INVISIBLE
            mSubTitleTv?.text = value
        }

    var toolbarSubtitleTextColor: Int = Color.WHITE
        set(value) {
            mSubTitleTv?.textColor = value
        }


    /**
     * Hides title, subtitle and image, so a single line sits in the vertical centre rather than in
     * the top slot of the chain.
     */
    var toolbarOnlyTitle: String = ""
        set(value) {
            mTitleTv?.visibility = View.INVISIBLE
            mSubTitleTv?.visibility = View.INVISIBLE
            mTitleIv?.visibility = View.INVISIBLE
            mOnlyTitleTv?.visibility = View.VISIBLE
            mOnlyTitleTv?.text = value
        }

    /**
     * Takes a resolved ARGB colour; the next property takes a colour resource id instead.
     */
    var toolbarOnlyTitleTextColor: Int = Color.WHITE
        set(value) {
            mOnlyTitleTv?.textColor = value
        }

    @ColorRes
    var toolbarOnlyTitleTextColorResource: Int = R.color.color_white
        set(@ColorRes value) {
            mOnlyTitleTv?.textColorResource = value
        }

    /**
     * Hides all three text titles and shows the image; a later title or subtitle set hides the
     * image again.
     */
    @DrawableRes
    var toolbarTitleIcon: Int = 0
        set(@DrawableRes value) {
            mTitleTv?.visibility = View.INVISIBLE
            mSubTitleTv?.visibility = View.INVISIBLE
            mOnlyTitleTv?.visibility = View.INVISIBLE
            mTitleIv?.visibility = View.VISIBLE
            mTitleIv?.imageResource = value
        }


    /**
     * The icon goes in the left compound-drawable slot of the option label and leaves its text
     * unchanged; passing 0 removes the icon.
     */
    @DrawableRes
    var leftIcon: Int = 0
        set(@DrawableRes value) {
            mLeftOptionTv?.setCompoundDrawablesWithIntrinsicBounds(value, 0, 0, 0)
        }

    @DrawableRes
    var leftIcon2: Int = 0
        set(@DrawableRes value) {
            mLeftOption2Tv?.setCompoundDrawablesWithIntrinsicBounds(value, 0, 0, 0)
        }

    /**
     * Right icons also use the left drawable slot, so an icon shown with text sits before that
     * text.
     */
    var rightIcon: Int = 0
        set(@DrawableRes value) {
            mRightOptionTv?.setCompoundDrawablesWithIntrinsicBounds(value, 0, 0, 0)
        }

    var rightIcon2: Int = 0
        set(@DrawableRes value) {
            mRightOption2Tv?.setCompoundDrawablesWithIntrinsicBounds(value, 0, 0, 0)
        }

    /**
     * Clears every compound drawable before setting text, so after this call the slot shows text
     * only; to combine both, set the text first and the icon after.
     */
    var leftText: String = ""
        set(value) {
            mLeftOptionTv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mLeftOptionTv?.text = value
        }

    var leftText2: String = ""
        set(value) {
            mLeftOption2Tv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mLeftOption2Tv?.text = value
        }

    var rightText: String = ""
        set(value) {
            mRightOptionTv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mRightOptionTv?.text = value
        }

    /**
     * Changes only the first right option; the second right option keeps its default text colour.
     */
    var rightTextColor: Int = Color.BLACK
        set(value) {
            mRightOptionTv?.textColor = value
        }

    /**
     * Like rightText, any icon set earlier on this slot is removed.
     */
    var rightText2: String = ""
        set(value) {
            mRightOption2Tv?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mRightOption2Tv?.text = value
        }

}
