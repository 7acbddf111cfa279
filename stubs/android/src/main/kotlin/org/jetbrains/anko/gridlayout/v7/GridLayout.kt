// Stand-in for Anko 0.10.8 (org.jetbrains.anko.gridlayout.v7, not served here): the support GridLayout builder.
@file:Suppress("ClassName")

package org.jetbrains.anko.gridlayout.v7

import android.content.Context
import android.support.v7.widget.GridLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.applyLayoutParams
import org.jetbrains.anko.custom.ankoView

open class _GridLayout(ctx: Context) : GridLayout(ctx) {
    /**
     * Only the no-argument form exists here; Anko also has lparams(rowSpec, columnSpec).
     */
    inline fun <T : View> T.lparams(init: GridLayout.LayoutParams.() -> Unit = {}): T = applyLayoutParams(GridLayout.LayoutParams(), init)
}

inline fun ViewManager.gridLayout(init: _GridLayout.() -> Unit = {}): GridLayout = ankoView({ _GridLayout(it) }, 0, init)
