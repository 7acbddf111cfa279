/*
 * Gives purchase items in a two-column grid their spacing, picking the sides only from the parity
 * of the position, with no state kept between calls.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * 购买条目的分割线。
 */
class TabBuyItemDecoration constructor(context: Context) : Y_DividerItemDecoration(context) {

    override fun getDivider(itemPosition: Int): Y_Divider {
        var divider: Y_Divider
        // 两列：左列左宽右窄，右列右宽左窄。
        when (itemPosition % 2) {
            // Position 4 gives 0, the left column, and 5 gives 1, the right column; the two 5f
            // inner sides of neighbours add up to 10f, matching the outer edges, while negative
            // positions fall to the empty divider.
            0 -> divider = Y_DividerBuilder()
                    .setLeftSideLine(true, 0, 10f, 0f, 0f) //left
                    .setRightSideLine(true, 0, 5f, 0f, 0f) //right
                    .setBottomSideLine(true, 0, 10f, 0f, 0f) //bottom
                    .create()
            1 -> divider = Y_DividerBuilder()
                    .setRightSideLine(true, 0, 10f, 0f, 0f) //right
                    .setLeftSideLine(true, 0, 5f, 0f, 0f) //left
                    .setBottomSideLine(true, 0, 10f, 0f, 0f) // bottom
                    .create()
            else -> divider = Y_DividerBuilder().create()
        }
        return divider
    }
}
