/*
 * Gives every RecyclerView item a thin 0.5f bottom side line through the Y_DividerItemDecoration
 * builder.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * InvitedFriendsItemDecoration
 *
 */
class InvitedFriendsItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    /**
     * The color is Color.WHITE, so this line is drawn as a visible rule and not as transparent
     * spacing.
     */
    override fun getDivider(itemPosition: Int): Y_Divider {
        // Every position, including 0, gets the same white 0.5f setBottomSideLine call.
        return Y_DividerBuilder().setBottomSideLine(true, Color.WHITE, 0.5f, 0f, 0f).create()
    }
}
