package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * AwaitCommentItemDecoration
 *
 */
class AwaitCommentItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        return when (itemPosition) {
            // Position 0 adds a setTopSideLine call with the same transparent 10f, 15f, 15f arguments as setBottomSideLine.
            // Every other position gets only the setBottomSideLine call.
            0 -> {
                Y_DividerBuilder()
                    .setTopSideLine(true, Color.TRANSPARENT, 10f, 15f, 15f)
                    .setBottomSideLine(true, Color.TRANSPARENT, 10f, 15f, 15f)
                    .create()
            }
            else -> {
                Y_DividerBuilder()
                    .setBottomSideLine(true, Color.TRANSPARENT, 10f, 15f, 15f)
                    .create()
            }
        }
    }
}
