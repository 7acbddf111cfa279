package com.calrerio.app.ui.decoration

import android.content.Context
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2
import com.calrerio.app.R

/**
 * PreparePay
 *
 */
class PreparePayItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        return when (itemPosition) {
            // Only position 0 gets a d call. Its color comes from the app context on each call,
            // not from the constructor context.
            0 -> {
                e_2()
                    .d(true, ContextCompat.getColor(Utils.getApp(), R.color.color_ccc), 0.5f, 16f, 16f)
                    .a()
            }
            else -> {
                e_2().a()
            }
        }
    }
}
