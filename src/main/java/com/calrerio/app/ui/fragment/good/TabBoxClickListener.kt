/*
 * Invoked as a click handler, it starts a new TabBoxFragment, created with true, through the
 * detail fragment's start call.
 */
package com.calrerio.app.ui.fragment.good

import android.view.View
import com.calrerio.app.ui.fragment.tab.TabBoxFragment
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

class TabBoxClickListener(private val viewContext: BaseGoodDetailFragmentInflater, private val ankoContext: AnkoContext<*>) {

    operator fun invoke(
            scope: CoroutineScope,
            view: View?
    ) {
        viewContext.fragment.start(TabBoxFragment.newInstance(true))
    }
}
