/*
 * Gives every RecyclerView item a transparent 15f bottom side line, which spaces items apart
 * without drawing a visible divider.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * CollectItemDecoration
 *
 */
class CollectItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    /**
     * A new builder and divider are built on each call, not cached.
     */
    override fun getDivider(itemPosition: Int): Y_Divider {
        // Every position, including 0, gets the same transparent 15f setBottomSideLine call.
        return Y_DividerBuilder().setBottomSideLine(true, Color.TRANSPARENT, 15f, 0f, 0f).create()
    }
}
