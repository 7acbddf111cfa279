// Stand-in for Anko 0.10.8 (org.jetbrains.anko.appcompat.v7, not served here): the appcompat Toolbar and
// ActionMenuView builders. Unlike 0.10.8, toolbar takes a theme too, as its callers do.
@file:Suppress("ClassName")

package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.support.v7.widget.ActionMenuView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.applyLayoutParams
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals.noGetter
import org.jetbrains.anko.wrapContent

open class _Toolbar(ctx: Context) : Toolbar(ctx) {
    /**
     * Only the width/height overload exists here; Anko also has lparams overloads taking a gravity
     * or copying other LayoutParams.
     */
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: Toolbar.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(Toolbar.LayoutParams(width, height), init)
}

inline fun ViewManager.toolbar(theme: Int = 0, init: _Toolbar.() -> Unit = {}): Toolbar = ankoView({ _Toolbar(it) }, theme, init)

inline fun ViewManager.themedToolbar(theme: Int, init: _Toolbar.() -> Unit = {}): Toolbar = ankoView({ _Toolbar(it) }, theme, init)

inline fun ViewManager.actionMenuView(init: ActionMenuView.() -> Unit = {}): ActionMenuView = ankoView({ ActionMenuView(it) }, 0, init)

var Toolbar.navigationIconResource: Int
    get() = noGetter()
    set(v) = setNavigationIcon(v)
