/*
 * Contract for coupon list items of several kinds; itemType identifies each item's kind.
 */
package com.calrerio.app.service.bean

/**
 * 多类型优惠券列表的 item
 */
interface MultiCouponBean {
    val itemType:Int
}
