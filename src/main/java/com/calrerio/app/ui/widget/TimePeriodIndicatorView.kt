/*
 * Builds a vertical strip: a full-width line one dip tall in the primary colour, with an empty
 * image view centred beneath it.
 */
package com.calrerio.app.ui.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calrerio.app.R
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class TimePeriodIndicatorView (context: Context?) : android.widget.LinearLayout(context) {

    init {
        inflateView()
    }

    private fun inflateView() {
        orientation = LinearLayout.VERTICAL
        imageView {
            backgroundColorResource = R.color.colorPrimary
            layoutParams = LinearLayout.LayoutParams(matchParent, dip(1))
        }
        imageView {
            // The gravity is set on the child's layout params, which centres it horizontally
            // within the vertical parent.
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }
}
