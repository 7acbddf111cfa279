/*
 * Unused coupon data: weekly entries, a daily Int count and page values.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CouponUnusedDataBean(
    val week: List<CouponWeekBean>,
    val daily: Int,
    val daily_page: Int,
    val week_page: Int
) : Serializable
