/*
 * Gives each RecyclerView item after the first a transparent 45f left side line through the
 * Y_DividerItemDecoration builder, and leaves the first item without one.
 */
package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * BindOthersItemDecoration
 *
 */
class BindOthersItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    /**
     * itemPosition is compared only against 0, so any other value, negative ones included, takes
     * the else branch.
     */
    override fun getDivider(itemPosition: Int): Y_Divider {
        return when (itemPosition) {
            0 -> {
                // Position 0 gets a bare Y_DividerBuilder().create(). Every later item gets the transparent 45f
                // call.
                Y_DividerBuilder().create()
            }
            else -> {
                //第一个不需要
                Y_DividerBuilder().setLeftSideLine(true, Color.TRANSPARENT, 45f, 0f, 0f).create()
            }
        }
    }
}
