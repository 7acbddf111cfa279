/*
 * Shows short centered toasts whose views are built in code with Anko. One style is a rounded text
 * bubble; the other is text laid over a background image. Both share the top-level toast var and
 * cancel the previous toast before creating the next, so only the latest message stays up. The
 * Fragment, AnkoContext and nullable-argument forms forward to the Context versions and yield null
 * when no activity or context exists.
 */
package com.calrerio.app.application.util

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.app.Fragment
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.calrerio.app.R
import com.calrerio.app.getSize

import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint

/**
 * 自定义Toasts
 */
var toast: Toast? = null

/**
 * A new Toast is built on each call because its view is replaced. The TextView is captured out of
 * the UI block so the message can be set after the tree is built.
 */
fun Context.centerToast(message: CharSequence): Toast {
    toast?.cancel()
    toast = Toast(this).apply {
        duration = Toast.LENGTH_SHORT
        setGravity(Gravity.CENTER, 0, 0)
    }

    var view: TextView? = null
    // UI builds the layout detached from any window, and .view takes its root.
    toast?.view = UI {
        view = textView {
            backgroundResource = R.drawable.shape_center_toast
            padding = dip(10)
            horizontalPadding = getSize(R.dimen.horizontalMargin)
            textColor = Color.WHITE
            textSizeDimen = R.dimen.font_title
            // The elevation property exists only from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = dip(4).toFloat()
            }
        }
    }.view
    view?.text = message
    return toast!!.apply { show() }
}

fun AnkoContext<*>.centerToast(message: CharSequence)= ctx.centerToast(message)

fun Fragment.centerToast(message: CharSequence) = activity?.centerToast(message)

@JvmName("centerToastOf")
fun centerToast(context: Context?, message: CharSequence) = context?.centerToast(message)

@JvmName("centerToastOfFragment")
fun centerToast(fragment: Fragment?, message: CharSequence) = fragment?.centerToast(message)

fun AnkoContext<*>.boxToast(message: CharSequence)= ctx.boxToast(message)


fun Fragment.boxToast(message: CharSequence) = activity?.boxToast(message)

@JvmName("boxToastOfFragment")
fun boxToast(fragment: Fragment?, message: CharSequence) = fragment?.boxToast(message)

/**
 * Follows the same cancel, create and show sequence as centerToast, but uses a layered view.
 */
fun Context.boxToast(message: CharSequence): Toast {
    toast?.cancel()

    toast = Toast(this).apply {
        duration = Toast.LENGTH_SHORT
        setGravity(Gravity.CENTER, 0, 0)
    }

    var view: TextView? = null
    toast?.view = UI {

        constraintLayout {
            id = R.id.toast_box_root

            imageView {
                id = R.id.toast_image
                scaleType = ImageView.ScaleType.FIT_XY
                imageResource = R.drawable.bg_box_toast
            }.lparams(width = wrapContent, height = wrapContent) {
                // Constraining all four sides to the root centres the image, and the layout wraps
                // to the image's size.
                leftToLeft = R.id.toast_box_root
                rightToRight = R.id.toast_box_root
                topToTop = R.id.toast_box_root
                bottomToBottom = R.id.toast_box_root
            }


            view = textView {
                textColor = Color.WHITE
                textSize = 18f
            }.lparams(width = matchConstraint, height = wrapContent) {
                // The text spans the image's width minus 22dp on the left and 18dp on the right.
                // It sits 20dp above the image's bottom edge, so it overlays the lower part of the
                // picture.
                rightToRight = R.id.toast_image
                bottomToBottom = R.id.toast_image
                leftToLeft = R.id.toast_image
                leftMargin = dip(22)
                rightMargin = dip(18)
                bottomMargin = dip(20)
            }

        }

    }.view
    view?.text = message
    return toast!!.apply { show() }
}
