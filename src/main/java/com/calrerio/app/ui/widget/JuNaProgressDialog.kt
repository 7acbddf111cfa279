package com.calrerio.app.ui.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A loading dialog: a spinner on a small dark rounded square, over a window that is not dimmed.
 * Back cancels it; touches outside do not.
 */
class JuNaProgressDialog(context: Context) : Dialog(context) {

    init {
        val density = context.resources.displayMetrics.density
        val padding = (20 * density + 0.5f).toInt()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#99000000"))
                cornerRadius = 8 * density
            }
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(false)
    }

    companion object {
        /**
         * Builds and shows a dialog on the given activity. With no activity there is no window to
         * show it in: nothing is shown and null comes back, so the callers' own null makes the
         * next call try again.
         */
        fun show(activity: Activity?): JuNaProgressDialog? {
            if (activity == null) return null
            return JuNaProgressDialog(activity).apply { show() }
        }
    }
}
