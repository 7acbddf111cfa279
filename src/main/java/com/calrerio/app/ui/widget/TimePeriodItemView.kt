/*
 * Builds a white list cell in code: a time label above a status label, centered together as a
 * packed vertical chain, plus a hidden animated image pinned to the top-right corner. The children
 * are created once in init, so the public methods only change existing views. fillData writes the
 * hour and status text from a bean and resets both labels to the default color. updateItemView
 * then recolors the labels for selection, and startAnimation shows and runs the image's animation
 * or stops and hides it.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.calrerio.app.R
import com.calrerio.app.application.util.formatHour
import com.calrerio.app.service.bean.TimeStatusBean

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

internal class TimePeriodItemView(context: Context?) : ConstraintLayout(context) {
  private var mItemTimeTextView: TextView? = null
  private var mItemStatusTextView: TextView? = null
  private var mItemHotImageView: ImageView? = null

  init {
    inflateView()
  }

  private fun inflateView() {
    // The children's constraints name this id to attach to the layout's own edges, so it must be
    // set before they are laid out.
    id = R.id.time_period_item_root
    backgroundColor = Color.WHITE
    // Time label on top, status label below it, packed as a vertical chain
    mItemTimeTextView = textView {
      id = R.id.time_period_item_time
      singleLine = true
      textSizeDimen = R.dimen.font_15
      layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
        leftToLeft = R.id.time_period_item_root
        topToTop = R.id.time_period_item_root
        rightToRight = R.id.time_period_item_root
        // This link and the status label's topToBottom form a two-view chain; the style set on the
        // head keeps the two labels together and centered vertically.
        bottomToTop = R.id.time_period_item_status
        verticalChainStyle = ConstraintSet.CHAIN_PACKED
      }
    }
    mItemStatusTextView = textView {
      id = R.id.time_period_item_status
      singleLine = true
      textSizeDimen = R.dimen.font_tiny
      layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
        leftToLeft = R.id.time_period_item_root
        topToBottom = R.id.time_period_item_time
        rightToRight = R.id.time_period_item_root
        bottomToBottom = R.id.time_period_item_root
      }
    }
    mItemHotImageView = imageView {
      imageResource = R.drawable.anim_hot
      // The image stays hidden until startAnimation(true) is called.
      visibility = View.INVISIBLE
      layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
        rightToRight = R.id.time_period_item_root
        topToTop = R.id.time_period_item_root
      }
    }
  }

  /**
   * A null bean leaves the cell unchanged. Both colors are reset to color_3d, so call
   * updateItemView after this to show a selection.
   */
  fun fillData(timeStatusBean: TimeStatusBean?) {
    timeStatusBean?.run {
      mItemTimeTextView?.apply {
        text = formatHour(hour)
      }
      mItemStatusTextView?.run {
        text = TimeStatusBean.getStatusStr(status)
      }
      mItemTimeTextView?.textColorResource = R.color.color_3d
      mItemStatusTextView?.textColorResource = R.color.color_3d

    }
  }

  fun updateItemView(isSelected: Boolean) {
    val colorId = if (isSelected) R.color.colorPrimary else R.color.color_3d
    mItemTimeTextView?.textColorResource = colorId
    mItemStatusTextView?.textColorResource = colorId

  }

  fun startAnimation(isProcessing: Boolean) {
    val animationDrawable = mItemHotImageView?.run {
      if (this.drawable == null) {
        visibility = View.INVISIBLE
        // Because run is inline, this return leaves startAnimation itself, so neither branch below
        // runs.
        return
      }
      this.drawable as AnimationDrawable
    }
    if (isProcessing) {
      mItemHotImageView?.visibility = View.VISIBLE
      animationDrawable?.start()
    } else {
      // The animation is stopped only while it is running. When there is no drawable, the safe
      // call does nothing.
      if (animationDrawable?.isRunning == null || animationDrawable?.isRunning == true) {
        animationDrawable?.stop()
      }
      mItemHotImageView?.visibility = View.INVISIBLE
    }


  }
}
