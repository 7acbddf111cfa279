package com.calrerio.app.ui.decoration

import android.content.Context
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import com.calrerio.app.R
import com.calrerio.app.getCor

/**
 * PushSettingItem
 */
class PushSettingItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        // The color comes from getCor on every call, and all positions get the same setBottomSideLine call with
        // 16f, 16f.
        return Y_DividerBuilder()
            .setBottomSideLine(true, getCor(R.color.color_ccc), 0.5f, 16f, 16f)
            .create()
    }
}
