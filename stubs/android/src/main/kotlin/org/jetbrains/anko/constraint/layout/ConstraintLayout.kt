// Stand-in for Anko 0.10.8 (org.jetbrains.anko.constraint.layout, not served here): ConstraintLayout and Barrier builders.
@file:Suppress("ClassName")

package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.support.constraint.Barrier
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.applyLayoutParams
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

val matchConstraint: Int = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

/** Sets ConstraintLayout params on this view; they are validated after [init], as the XML ones are. */
inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: ConstraintLayout.LayoutParams.() -> Unit = {}): T =
        applyLayoutParams(ConstraintLayout.LayoutParams(width, height)) { init(); validate() }

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {
    /**
     * Only the width/height overload exists here; Anko also has lparams overloads copying existing
     * LayoutParams.
     */
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: ConstraintLayout.LayoutParams.() -> Unit = {}): T =
            applyLayoutParams(ConstraintLayout.LayoutParams(width, height)) { init(); validate() }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit = {}): ConstraintLayout = ankoView({ _ConstraintLayout(it) }, 0, init)

inline fun Context.constraintLayout(init: _ConstraintLayout.() -> Unit = {}): ConstraintLayout = ankoView({ _ConstraintLayout(it) }, 0, init)

inline fun ViewManager.barrier(init: Barrier.() -> Unit = {}): Barrier = ankoView({ Barrier(it) }, 0, init)
