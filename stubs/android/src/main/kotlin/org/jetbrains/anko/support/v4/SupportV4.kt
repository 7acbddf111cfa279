// Stand-in for Anko 0.10.8 (org.jetbrains.anko.support.v4, not served here): UI and startActivity on a support
// Fragment, and the support-v4 view builders.
@file:Suppress("ClassName")

package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.applyLayoutParams
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.wrapContent

/** Builds in the fragment's activity, with the fragment as owner; the root view is not attached anywhere. */
inline fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> =
        AnkoContext.create(requireActivity(), this).apply(init)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

open class _NestedScrollView(ctx: Context) : NestedScrollView(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(FrameLayout.LayoutParams(width, height), init)
}

inline fun ViewManager.nestedScrollView(init: _NestedScrollView.() -> Unit = {}): NestedScrollView = ankoView({ _NestedScrollView(it) }, 0, init)

inline fun ViewManager.viewPager(init: ViewPager.() -> Unit = {}): ViewPager = ankoView({ ViewPager(it) }, 0, init)
