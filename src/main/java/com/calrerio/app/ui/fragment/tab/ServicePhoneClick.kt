/*
 * Suspend click callback that dials one fixed number through Anko's makeCall on the AnkoContext's
 * Android context.
 */
package com.calrerio.app.ui.fragment.tab

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.makeCall

class ServicePhoneClick(private val handler: MineInflateHandler,private val ctx: AnkoContext<*>) {
    suspend operator fun invoke(s: CoroutineScope, v: View?): Unit {
        // The Boolean that makeCall returns is dropped, so a failure to start the call is not
        // reported.
        ctx.ctx.makeCall("000-0000000")
    }
}
