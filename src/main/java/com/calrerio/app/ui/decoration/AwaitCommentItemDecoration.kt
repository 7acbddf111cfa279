package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * AwaitCommentItemDecoration
 *
 */
class AwaitCommentItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        return when (itemPosition) {
            // Position 0 adds a b call with the same transparent 10f, 15f, 15f arguments as d.
            // Every other position gets only the d call.
            0 -> {
                e_2()
                    .b(true, Color.TRANSPARENT, 10f, 15f, 15f)
                    .d(true, Color.TRANSPARENT, 10f, 15f, 15f)
                    .a()
            }
            else -> {
                e_2()
                    .d(true, Color.TRANSPARENT, 10f, 15f, 15f)
                    .a()
            }
        }
    }
}
