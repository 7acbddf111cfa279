/*
 * Immutable order record: a status code with its message, price strings, a Long creation time and
 * a quantity.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class HistoryOrderBean(
    val title: String,
    val status: Int,
    val status_msg: String,
    val sorderid: String,
    val created: Long,
    val amount: Int,
    val price: String,
    val total_price: String,
    val id: Int,
    val uri: String,
    val product_type: String

) : Serializable
