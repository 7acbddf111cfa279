package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * TabBoxItemDecoration
 *
 */
class TabBoxItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        // The same transparent 10f b call is returned for every position.
        return e_2().b(true, Color.TRANSPARENT, 10f, 0f, 0f).a()
    }
}
