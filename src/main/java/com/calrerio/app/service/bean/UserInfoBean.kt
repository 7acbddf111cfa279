/*
 * Immutable, serializable snapshot of company details and account counters; nothing has a default,
 * so every value must be supplied.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class UserInfoBean(
        val certStatus: Int,
        val companyName: String,
        val userName: String,
        val companyAddress: String,
        val paymentSize: Int,
        val shipSize: Int,
        val commentSize: Int,
        val unComment: Int,
        val collect_num: Int,
        val coupon_count: Int
) : Serializable
