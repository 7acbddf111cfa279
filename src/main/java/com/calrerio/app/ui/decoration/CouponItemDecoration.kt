package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

/**
 * CouponItemDecoration
 *
 */
class CouponItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        when (itemPosition) {
            // Position 0 repeats the transparent 20f settings in a setTopSideLine call ahead of setBottomSideLine. Later
            // positions get only the setBottomSideLine call.
            0 -> {
                return Y_DividerBuilder()
                    .setTopSideLine(true, Color.TRANSPARENT, 20f, 0f, 0f)
                    .setBottomSideLine(true, Color.TRANSPARENT, 20f, 0f, 0f)
                    .create()
            }
            else -> {
                return Y_DividerBuilder()
                    .setBottomSideLine(true, Color.TRANSPARENT, 20f, 0f, 0f)
                    .create()
            }
        }
    }
}
