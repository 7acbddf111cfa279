package com.calrerio.app.ui.decoration

import android.content.Context
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import com.calrerio.app.R

/**
 * SearchCompanyItemDecoration
 */
class SearchCompanyItemDecoration(context: Context) : Y_DividerItemDecoration(context) {
    override fun getDivider(itemPosition: Int): Y_Divider {
        // Every position gets one setBottomSideLine call. color_ccc is read through the app context each time, and
        // the last two arguments are 0f.
        return Y_DividerBuilder()
            .setBottomSideLine(true, ContextCompat.getColor(Utils.getApp(), R.color.color_ccc), 0.5f, 0f, 0f)
            .create()
    }
}
