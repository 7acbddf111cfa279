/*
 * Binds used daily coupons into layout_coupon_used with a fixed name and the use_time string shown
 * as given. The used coupon adapter picks it for items whose itemType matches its view type.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.calrerio.app.R
import com.calrerio.app.service.bean.CouponDailyBean

class DailyUsedItemProvider : BaseItemProvider<CouponDailyBean, BaseViewHolder>() {
    override fun layout(): Int = R.layout.layout_coupon_used

    override fun convert(helper: BaseViewHolder?, data: CouponDailyBean?, position: Int) {
        helper?.setText(R.id.tv_coupon_name, "日享券")
        helper?.setText(R.id.tv_coupon_use_time, data?.use_time)
    }

    /**
     * It must equal the itemType of daily used items for the parent adapter to route them here.
     */
    override fun viewType() = 0x02

    /**
     * Taps on rows are ignored.
     */
    override fun onClick(helper: BaseViewHolder?, data: CouponDailyBean?, position: Int) {

    }

    /**
     * false lets long presses pass through unhandled.
     */
    override fun onLongClick(helper: BaseViewHolder?, data: CouponDailyBean?, position: Int): Boolean {
        return false
    }
}
