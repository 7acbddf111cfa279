package com.calrerio.app.ui.decoration

import android.content.Context
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2
import com.calrerio.app.R

/**
 * SearchCompanyItemDecoration
 */
class SearchCompanyItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        // Every position gets one d call. color_ccc is read through the app context each time, and
        // the last two arguments are 0f.
        return e_2()
            .d(true, ContextCompat.getColor(Utils.getApp(), R.color.color_ccc), 0.5f, 0f, 0f)
            .a()
    }
}
