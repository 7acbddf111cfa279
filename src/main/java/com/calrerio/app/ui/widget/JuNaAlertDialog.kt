package com.calrerio.app.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A notice on a white rounded card: a bold title, an HTML body and one "我知道了" button that
 * closes it. The setters return the dialog, so a call chain can end in show().
 */
class JuNaAlertDialog(context: Context) : Dialog(context) {

    private val titleTv: TextView
    private val contentTv: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dip(10f).toFloat()
            }
        }
        titleTv = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            typeface = Typeface.DEFAULT_BOLD
            setPadding(dip(20f), dip(20f), dip(20f), dip(10f))
        }
        root.addView(titleTv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentTv = TextView(context).apply {
            setTextColor(Color.DKGRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setLineSpacing(dip(4f).toFloat(), 1f)
            setPadding(dip(20f), 0, dip(20f), dip(20f))
        }
        root.addView(contentTv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(View(context).apply { setBackgroundColor(Color.LTGRAY) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dip(0.5f))))
        root.addView(TextView(context).apply {
            text = "我知道了"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FC92B2"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48f)))
        setContentView(root)
        // The card's own corners show only on a clear window background. Its width is 80% of the
        // screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTitle(title: String): JuNaAlertDialog {
        titleTv.text = title
        return this
    }

    /**
     * The content is HTML; each <div> becomes its own paragraph.
     */
    fun setContent(content: String): JuNaAlertDialog {
        contentTv.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(content)
        }
        return this
    }

    private fun dip(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
