/*
 * Daily coupon entry that reports item type 2 and carries couponSize.
 */
package com.calrerio.app.service.bean

data class CouponUnusedDailyBean(
    val couponSize: Int
) : MultiCouponBean {
    override val itemType: Int
        get() = 2
}
