package com.calrerio.app.ui.adapter

import android.text.format.DateFormat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.calrerio.app.R
import com.calrerio.app.service.bean.CouponWeekBean

/**
 * Renders a used weekly coupon into layout_coupon_used as multi-type item view type 1; clicks are
 * ignored, and long clicks return false.
 */
class WeekUsedItemProvider : BaseItemProvider<CouponWeekBean, BaseViewHolder>() {
    override fun viewType() = 1
    override fun layout() = R.layout.layout_coupon_used
    override fun onClick(helper: BaseViewHolder?, data: CouponWeekBean?, position: Int) {}
    override fun onLongClick(helper: BaseViewHolder?, data: CouponWeekBean?, position: Int): Boolean = false

    override fun convert(holder: BaseViewHolder?, data: CouponWeekBean?, position: Int) {
        holder?.setText(R.id.tv_coupon_name, "白领券")
        // use_time is read in seconds and scaled by 1000 before formatting down to the second, and
        // a null use_time shows the current time instead.
        holder?.setText(R.id.tv_coupon_use_time, DateFormat.format("yyyy-MM-dd HH:mm:ss", (data?.use_time
                ?: (System.currentTimeMillis() / 1000)) * 1000))
    }
}
