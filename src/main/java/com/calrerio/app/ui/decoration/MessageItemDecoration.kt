/*
 * Surrounds each RecyclerView item with transparent 10f lines on the left, right and bottom, and
 * adds a top line only on the first item, so neighbouring items share one 10f gap and the list
 * still gets a 10f margin on every edge.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * MessageItem
 */
class MessageItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    /**
     * The two branches differ only in the top call, so any change to the side widths or colors has
     * to be made in both.
     */
    override fun getDivider(itemPosition: Int): Y_Divider {
        return when (itemPosition) {
            // Only position 0 adds the setTopSideLine call. All positions share the same setLeftSideLine, setRightSideLine and setBottomSideLine calls, each
            // transparent with 10f.
            0 -> Y_DividerBuilder()
                .setTopSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .setLeftSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .setRightSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .setBottomSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                .create()
            else -> {
                Y_DividerBuilder()
                    .setLeftSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                    .setRightSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                    .setBottomSideLine(true, Color.TRANSPARENT, 10f, 0f, 0f)
                    .create()
            }
        }
    }
}
