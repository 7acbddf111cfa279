package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * GoodBrandItemDecoration
 *
 */
class GoodBrandItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        return when (itemPosition) {
            0 -> {
                // Position 0 gets a bare e_2().a(). Later items get a white 30f call, where most
                // other decorations use transparent.
                e_2().a()
            }
            else -> {
                //第一个不需要
                e_2().a(true, Color.WHITE, 30f, 0f, 0f).a()
            }
        }
    }
}
