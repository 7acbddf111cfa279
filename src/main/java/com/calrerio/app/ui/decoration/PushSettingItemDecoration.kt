package com.calrerio.app.ui.decoration

import android.content.Context
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2
import com.calrerio.app.R
import com.calrerio.app.getCor

/**
 * PushSettingItem
 */
class PushSettingItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        // The color comes from getCor on every call, and all positions get the same d call with
        // 16f, 16f.
        return e_2()
            .d(true, getCor(R.color.color_ccc), 0.5f, 16f, 16f)
            .a()
    }
}
