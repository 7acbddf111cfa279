package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * ProductDetailItemDecoration
 *
 */
class ProductDetailItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    /**
     * There is no position check, so every item gets the white 30f setRightSideLine call.
     */
    override fun getDivider(itemPosition: Int): Y_Divider {
        //第一个也需要
        return Y_DividerBuilder().setRightSideLine(true, Color.WHITE, 30f, 0f, 0f).create()
    }
}
