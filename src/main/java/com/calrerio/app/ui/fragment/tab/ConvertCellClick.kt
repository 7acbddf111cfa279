/*
 * Click listener that hands the fragment's convertCellView to clickNeedAuth, taking the fragment
 * from the handler as receiver.
 */
package com.calrerio.app.ui.fragment.tab

import android.view.View
import org.jetbrains.anko.AnkoContext

class ConvertCellClick(private val handler: MineInflateHandler,private val ctx: AnkoContext<*>) : View.OnClickListener{
    override fun onClick(v: View?) {
        with(handler.fragment){
            clickNeedAuth(convertCellView)
        }
    }
}
