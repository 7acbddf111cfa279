// Stand-in for Anko 0.10.8 (org.jetbrains.anko, not served here): the platform containers the builders make,
// each with lparams for the views built inside it, and the RelativeLayout rule helpers.
@file:Suppress("ClassName")

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout

/** Runs [init] on [params] and sets them on this view, which is returned. */
@PublishedApi
internal inline fun <T : View, P : ViewGroup.LayoutParams> T.applyLayoutParams(params: P, init: P.() -> Unit): T {
    params.init()
    layoutParams = params
    return this
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    /**
     * Only the width, height and init form of lparams exists here, while Anko's _LinearLayout also
     * has lparams overloads that take a weight, a source LayoutParams, or a Context with
     * attributes.
     */
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LinearLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(LinearLayout.LayoutParams(width, height), init)
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(FrameLayout.LayoutParams(width, height), init)
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: RelativeLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(RelativeLayout.LayoutParams(width, height), init)
}

open class _RadioGroup(ctx: Context) : RadioGroup(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: RadioGroup.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(RadioGroup.LayoutParams(width, height), init)
}

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)

fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)

fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

fun RelativeLayout.LayoutParams.leftOf(id: Int) = addRule(RelativeLayout.LEFT_OF, id)
