/*
 * Builds a vertical banner with a primary-color background and two centered white labels: a fixed
 * caption and a smaller status line. Only the status line's text can change, through setText. On
 * Lollipop and later the banner is raised by the toolbar_elevation dimension.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.calrerio.app.R
import com.calrerio.app.getSize

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView

internal class TimePeriodStatusItemView(context: Context?) : LinearLayout(context) {
  private var mStatusTextView: TextView? = null

  init {
    inflateView()
  }

  private fun inflateView() {
    orientation = VERTICAL
    backgroundColorResource = R.color.colorPrimary
    gravity = Gravity.CENTER
    // translationZ exists only from API 21, so older devices get no elevation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      translationZ = getSize(R.dimen.toolbar_elevation).toFloat()
    }
    textView {
      gravity = Gravity.CENTER
      textColor = Color.WHITE
      textSizeDimen = R.dimen.font_normal
      text = "本场白领"
    }
    // Only this label is kept in a field; the caption above cannot be changed after creation.
    mStatusTextView = textView {
      gravity = Gravity.CENTER
      text = "距结束"
      textColor = Color.WHITE
      textSizeDimen = R.dimen.font_tiny
    }
  }

  fun setText(text: CharSequence?) {
    mStatusTextView?.text = text
  }
}
