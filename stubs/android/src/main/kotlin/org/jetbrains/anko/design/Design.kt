// Stand-in for Anko 0.10.8 (org.jetbrains.anko.design, not served here): builders for the design-library views.
@file:Suppress("ClassName")

package org.jetbrains.anko.design

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.applyLayoutParams
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _AppBarLayout(ctx: Context) : AppBarLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: AppBarLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(AppBarLayout.LayoutParams(width, height), init)
}

/**
 * Only the width/height overload exists here; Anko also has one taking a gravity.
 */
open class _CollapsingToolbarLayout(ctx: Context) : CollapsingToolbarLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: CollapsingToolbarLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(CollapsingToolbarLayout.LayoutParams(width, height), init)
}

open class _CoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: CoordinatorLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(CoordinatorLayout.LayoutParams(width, height), init)
}

inline fun ViewManager.appBarLayout(init: _AppBarLayout.() -> Unit = {}): AppBarLayout = ankoView({ _AppBarLayout(it) }, 0, init)

inline fun ViewManager.collapsingToolbarLayout(init: _CollapsingToolbarLayout.() -> Unit = {}): CollapsingToolbarLayout =
        ankoView({ _CollapsingToolbarLayout(it) }, 0, init)

inline fun ViewManager.coordinatorLayout(init: _CoordinatorLayout.() -> Unit = {}): CoordinatorLayout = ankoView({ _CoordinatorLayout(it) }, 0, init)

/**
 * Builds a plain TabLayout, so its init has no lparams for children, unlike Anko's _TabLayout.
 */
inline fun ViewManager.tabLayout(init: TabLayout.() -> Unit = {}): TabLayout = ankoView({ TabLayout(it) }, 0, init)
