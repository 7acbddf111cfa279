/*
 * Puts a 1f line between the items of the mine tab list.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * 「我的」tab 的 item 的分割线。
 */
class TabMineItemDecoration constructor(context: Context) : Y_DividerItemDecoration(context) {

    override fun getDivider(itemPosition: Int): Y_Divider {
        // The line sits on top of every item but the first, so it falls only between items and
        // never above the list.
        return if (itemPosition != 0) {
            Y_DividerBuilder()
                    .setTopSideLine(true, 0, 1f, 0f, 0f) // top
                    .create()
        } else {
            Y_DividerBuilder()
                    .create()
        }
    }
}
