/*
 * Binds unused daily coupons into layout_coupon_unused with a fixed name and usage note, plus a
 * count label built from couponSize. The parent unused adapter selects it by view type.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.calrerio.app.R
import com.calrerio.app.service.bean.CouponUnusedDailyBean

class DailyUnusedItemProvider : BaseItemProvider<CouponUnusedDailyBean, BaseViewHolder>() {
    override fun layout(): Int = R.layout.layout_coupon_unused

    override fun convert(helper: BaseViewHolder?, data: CouponUnusedDailyBean?, position: Int) {
        helper?.setText(R.id.tv_coupon_name, "日享券")
        helper?.setText(R.id.tv_coupon_tips, "使用说明：一天只可使用一张")
        // For example, a couponSize of 3 shows as "x3".
        helper?.setText(R.id.tv_coupon_size, "x" + data?.couponSize)
    }

    /**
     * Rows whose itemType is 0x02 are routed here by the parent adapter's getViewType.
     */
    override fun viewType() = 0x02

    /**
     * Row taps do nothing here.
     */
    override fun onClick(helper: BaseViewHolder?, data: CouponUnusedDailyBean?, position: Int) {

    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onLongClick(helper: BaseViewHolder?, data: CouponUnusedDailyBean?, position: Int): Boolean {
        return false
    }
}
