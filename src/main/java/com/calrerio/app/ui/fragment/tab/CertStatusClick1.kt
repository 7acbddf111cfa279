/*
 * Suspend click callback that calls clickCertStatus on the handler's fragment, passing no view;
 * CertStatusClick2 has the identical body.
 */
package com.calrerio.app.ui.fragment.tab

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

class CertStatusClick1(private val handler: MineInflateHandler,private val ctx: AnkoContext<*>) {
    suspend operator fun invoke(s: CoroutineScope, v: View?): Unit = with(handler.fragment) {
        clickCertStatus()
    }
}
