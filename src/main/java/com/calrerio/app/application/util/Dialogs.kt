/*
 * Builds and shows a modal dialog that asks the user to enable push notifications, with its layout
 * built in code through Anko and passed to MaterialDialog as a custom view. The close button and
 * the action text are saved into local nullable variables while the view tree is built. Their
 * click handlers are attached only after build() returns, because each handler must dismiss the
 * finished dialog. The window is then given a transparent background and a fixed width before
 * show() is called.
 */
package com.calrerio.app.application.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.calrerio.app.R
import com.calrerio.app.actionBarItemBackground
import com.calrerio.app.getCor
import com.calrerio.app.toSelfSettingPage
import com.calrerio.app.application.App

import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

fun showEnablePushDialog(context: Context) {
    var closeBtn: ImageButton? = null
    var openTv: TextView? = null
    val pushDialog = MaterialDialog.Builder(context).apply {
        // With outside touches and the back key both disabled, only the close button or the action
        // text can end the dialog.
        canceledOnTouchOutside(false)
        cancelable(false)
        autoDismiss(true)
        // The false argument passed to customView below keeps MaterialDialog from wrapping this
        // layout in a ScrollView.
        customView(context.UI {
            verticalLayout {
                // The white rounded background is set on the layout itself. Its rounded corners
                // show only because the window background is made transparent further down.
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = dip(10).toFloat()
                }

                gravity = Gravity.CENTER_HORIZONTAL

                // Saved outside the builder so a click handler can be attached once pushDialog
                // exists.
                closeBtn = imageButton {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    backgroundResource = actionBarItemBackground(context)
                    setImageResource(R.drawable.ic_push_close)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    gravity = Gravity.END
                    rightMargin = dip(10)
                }

                imageView {
                    setImageResource(R.drawable.ic_enable_push)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    horizontalMargin = dip(50)
                }
                textView {
                    textSizeDimen = R.dimen.font_17
                    textColorResource = R.color.color_666
                    text = "开启推送通知"
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(19)
                }
                textView {
                    textSizeDimen = R.dimen.font_middle
                    textColorResource = R.color.font_hint
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "第一时间了解最新鲜热门的福利"
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    topMargin = dip(10)
                }
                textView {
                    textSizeDimen = R.dimen.font_middle
                    textColorResource = R.color.font_hint
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "让您尝鲜优先！"
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
                openTv = textView {
                    background = GradientDrawable().apply {
                        setColor(getCor(R.color.colorPrimary))
                        val cornerRadius = dip(10).toFloat()
                        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                        // bottom-left, so only the bottom two corners are rounded, matching the
                        // container's 10dp bottom corners while the top edge stays square.
                        cornerRadii = floatArrayOf(
                            0f, 0f,
                            0f, 0f,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius
                        )
                    }
                    textSizeDimen = R.dimen.font_large
                    textColor = Color.WHITE
                    gravity = Gravity.CENTER
                    text = "立即开启"
                }.lparams {
                    width = matchParent
                    height = dip(50)
                    topMargin = dip(16)
                }
            }
        }.view, false)
    }.build()
    // Dismisses first, then calls toSelfSettingPage on the application context rather than on the
    // dialog's context.
    openTv?.onClick {
        pushDialog.dismiss()
        App.appContext.toSelfSettingPage()
    }
    closeBtn?.onClick {
        pushDialog.dismiss()
    }
    if (pushDialog.window != null) {
        // Replaces the default window frame, which would otherwise show behind the rounded layout.
        pushDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = pushDialog.window.attributes
        // The dialog width is 60% of the screen width, so a 1080 px wide display gives 648 px.
        attributes.width = (context.resources.displayMetrics.widthPixels * 0.6f).toInt()
        pushDialog.window.attributes = attributes
    }
    pushDialog.show()
}
