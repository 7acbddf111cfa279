// Stand-in for Anko 0.10.8 (org.jetbrains.anko, not served here): sizes, dip, margins, paddings and the
// set-only view properties. A property without a getter in Anko throws when read.
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals.noGetter

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)
fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)
fun AnkoContext<*>.dip(value: Float): Int = ctx.dip(value)

/**
 * Reading this or any other noGetter property compiles here and only throws at run time, while
 * Anko marks these getters deprecated at ERROR level, so a read does not compile.
 */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter()
    set(v) { leftMargin = v; topMargin = v; rightMargin = v; bottomMargin = v }

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter()
    set(v) { leftMargin = v; rightMargin = v }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter()
    set(v) { topMargin = v; bottomMargin = v }

var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter()
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(v) = setBackgroundColor(ContextCompat.getColor(context, v))

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = noGetter()
    set(v) = setTextColor(ContextCompat.getColor(context, v))

var TextView.linkTextColor: Int
    get() = noGetter()
    set(v) = setLinkTextColor(v)

/** Text size from a dimension resource, in pixels. */
var TextView.textSizeDimen: Int
    get() = noGetter()
    set(v) = setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(v))

/** The same as [textSizeDimen]. */
var TextView.textSizeResource: Int
    get() = noGetter()
    set(v) { textSizeDimen = v }

var TextView.textResource: Int
    get() = noGetter()
    set(v) = setText(v)

var TextView.textAppearance: Int
    get() = noGetter()
    set(v) = if (Build.VERSION.SDK_INT >= 23) setTextAppearance(v) else @Suppress("DEPRECATION") setTextAppearance(context, v)

var TextView.singleLine: Boolean
    get() = noGetter()
    set(v) = setSingleLine(v)
