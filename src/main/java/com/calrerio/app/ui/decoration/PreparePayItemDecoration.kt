package com.calrerio.app.ui.decoration

import android.content.Context
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import com.calrerio.app.R

/**
 * PreparePay
 *
 */
class PreparePayItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        return when (itemPosition) {
            // Only position 0 gets a setBottomSideLine call. Its color comes from the app context on each call,
            // not from the constructor context.
            0 -> {
                Y_DividerBuilder()
                    .setBottomSideLine(true, ContextCompat.getColor(Utils.getApp(), R.color.color_ccc), 0.5f, 16f, 16f)
                    .create()
            }
            else -> {
                Y_DividerBuilder().create()
            }
        }
    }
}
