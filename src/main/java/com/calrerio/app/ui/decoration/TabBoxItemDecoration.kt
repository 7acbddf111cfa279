package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * TabBoxItemDecoration
 *
 */
class TabBoxItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        // The same transparent 10f setTopSideLine call is returned for every position.
        return Y_DividerBuilder().setTopSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f).create()
    }
}
