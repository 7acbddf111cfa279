/*
 * Used coupon data: weekly entries, a daily entry list and page values.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CouponUsedDataBean(
    val week: List<CouponWeekBean>,
    val daily: List<CouponDailyBean>,
    val daily_page: Int,
    val week_page: Int
) : Serializable
