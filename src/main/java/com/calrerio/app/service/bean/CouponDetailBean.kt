/*
 * Serializable holder for coupon detail fields, including a list of main_kv strings.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CouponDetailBean(
    val title: String, //标题
    val price: String,
    val nid: Int,
    val main_kv: List<String>,
    val gift_number: Int
) : Serializable
