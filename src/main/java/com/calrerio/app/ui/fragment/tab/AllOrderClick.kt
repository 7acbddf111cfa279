/*
 * Suspend click callback that takes the fragment from the handler as receiver and passes its
 * allOrderIv to clickOrder; both arguments go unread.
 */
package com.calrerio.app.ui.fragment.tab

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

class AllOrderClick(private val handler: MineInflateHandler,private val ctx: AnkoContext<*>) {
    suspend operator fun invoke(s: CoroutineScope, v: View?): Unit = with(handler.fragment) {
        clickOrder(allOrderIv)
    }
}
