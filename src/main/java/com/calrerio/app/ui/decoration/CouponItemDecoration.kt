package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * CouponItemDecoration
 *
 */
class CouponItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        when (itemPosition) {
            // Position 0 repeats the transparent 20f settings in a b call ahead of d. Later
            // positions get only the d call.
            0 -> {
                return e_2()
                    .b(true, Color.TRANSPARENT, 20f, 0f, 0f)
                    .d(true, Color.TRANSPARENT, 20f, 0f, 0f)
                    .a()
            }
            else -> {
                return e_2()
                    .d(true, Color.TRANSPARENT, 20f, 0f, 0f)
                    .a()
            }
        }
    }
}
