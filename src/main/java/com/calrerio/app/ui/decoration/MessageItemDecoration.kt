package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * MessageItem
 */
class MessageItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        return when (itemPosition) {
            // Only position 0 adds the b call. All positions share the same a, c and d calls, each
            // transparent with 10f.
            0 -> e_2()
                .b(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .a(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .c(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .d(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .a()
            else -> {
                e_2()
                    .a(true, Color.TRANSPARENT, 10f, 0f, 0f)
                    .c(true, Color.TRANSPARENT, 10f, 0f, 0f)
                    .d(true, Color.TRANSPARENT, 10f, 0f, 0f)
                    .a()
            }
        }
    }
}
