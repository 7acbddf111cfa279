/*
 * Consumes every long press by returning true, so no default long-press action runs.
 */
package com.calrerio.app.ui.fragment.good

import android.view.View

object WebViewLongClickBlocker : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return true
    }
}
