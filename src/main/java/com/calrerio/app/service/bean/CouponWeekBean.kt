/*
 * Weekly coupon entry reported as item type 1, with Long begin, end and use_time.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CouponWeekBean(
    val begin: Long,
    val end: Long,
    val entity_id: Int,
    val use_time: Long,
    val sorderid: String
) : Serializable, MultiCouponBean {
    override val itemType: Int
        get() = 1
}
