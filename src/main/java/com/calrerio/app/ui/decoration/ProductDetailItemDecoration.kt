package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * ProductDetailItemDecoration
 *
 */
class ProductDetailItemDecoration(context: Context) : f_2(context) {
    /**
     * There is no position check, so every item gets the white 30f c call.
     */
    override fun getDivider(itemPosition: Int): d_2 {
        //第一个也需要
        return e_2().c(true, Color.WHITE, 30f, 0f, 0f).a()
    }
}
