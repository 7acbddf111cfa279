package com.calrerio.app.ui.adapter

import android.text.format.DateFormat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.calrerio.app.R
import com.calrerio.app.service.bean.CouponWeekBean

/**
 * Renders an unused weekly coupon into layout_coupon_unused as multi-type item view type 1; clicks
 * do nothing, and long clicks return false so they are not consumed.
 */
class WeekUnusedItemProvider : BaseItemProvider<CouponWeekBean, BaseViewHolder>() {
    override fun viewType() = 1
    override fun layout() = R.layout.layout_coupon_unused
    override fun onClick(helper: BaseViewHolder?, data: CouponWeekBean?, position: Int) {}
    override fun onLongClick(helper: BaseViewHolder?, data: CouponWeekBean?, position: Int): Boolean = false

    override fun convert(holder: BaseViewHolder?, data: CouponWeekBean?, position: Int) {
        holder?.setText(R.id.tv_coupon_name, "白领券")
        // begin and end are read as seconds and multiplied by 1000 to get the milliseconds
        // DateFormat expects; a null bound falls back to the current time, so it shows today's
        // date.
        holder?.setText(R.id.tv_coupon_tips, "使用期限:${DateFormat.format("yyyy-MM-dd", (data?.begin ?: (System.currentTimeMillis() / 1000)) * 1000)}" +
                "~${DateFormat.format("yyyy-MM-dd", (data?.end ?: (System.currentTimeMillis() / 1000)) * 1000)}")
        // The quantity shown is always one.
        holder?.setText(R.id.tv_coupon_size, "x1")
    }
}
