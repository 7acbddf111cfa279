/*
 * Spaces home tab items in a single column, with 15f on both sides and 10f below each item.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * 首页 tab 的 item 的分割线。
 */
class TabHomeItemDecoration constructor(context: Context) : Y_DividerItemDecoration(context) {

    override fun getDivider(itemPosition: Int): Y_Divider {
        // Only position 0 also gets a 10f top side; later items rely on the previous item's 10f
        // bottom, so each gap stays 10f rather than 20f.
        return if (itemPosition == 0) {
            Y_DividerBuilder()
                    .setTopSideLine(true, 0, 10f, 0f, 0f) // top
                    .setLeftSideLine(true, 0, 15f, 0f, 0f) // left
                    .setRightSideLine(true, 0, 15f, 0f, 0f) // right
                    .setBottomSideLine(true, 0, 10f, 0f, 0f) // bottom
                    .create()
        } else {
            Y_DividerBuilder()
                    .setLeftSideLine(true, 0, 15f, 0f, 0f)
                    .setRightSideLine(true, 0, 15f, 0f, 0f)
                    .setBottomSideLine(true, 0, 10f, 0f, 0f)
                    .create()
        }
    }
}
