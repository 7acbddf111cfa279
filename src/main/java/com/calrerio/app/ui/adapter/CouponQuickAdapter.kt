/*
 * Fills each coupon row's usage-period label and registers the use-now button as a child click,
 * which the owner receives through the adapter's child click listener.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.service.bean.Coupon

class CouponQuickAdapter(data: MutableList<Coupon>) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.layout_coupon_item, data) {

    override fun convert(helper: BaseViewHolder?, item: Coupon?) {
        // Status 2 shows the useTime label; any other status shows startTime~endTime, with a
        // missing end rendered as an empty string.
        helper?.setText(R.id.tv_use_period,
                if (item?.status == 2)"使用时间："+ item?.useTime
                else "使用期限:" + (item?.startTime ?: "")  + '~' + (item?.endTime ?: ""))
        helper?.addOnClickListener(R.id.tv_use_now)
    }
}
