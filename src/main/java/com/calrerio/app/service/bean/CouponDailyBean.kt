/*
 * Coupon record that fills the MultiCouponBean item type with a fixed value.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CouponDailyBean(
    val id: Int,
    val uid: Int,
    val sorderid: String,
    val status: Int,
    val type: String, //coupon类型
    val worth: String,//面值
    val use_time: String, //优惠券使用时间
    val created_at: String, //优惠券创建时间
    val updated_at: String
) : MultiCouponBean, Serializable {
    /**
     * Returns 2 for every instance, whatever the coupon's type or status.
     */
    override val itemType: Int get() {
        return 2
    }
}
