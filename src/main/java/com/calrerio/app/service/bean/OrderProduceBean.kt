/*
 * Immutable order record whose property names, such as total_price and sorderid, serve directly as
 * the serialized field names.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class OrderProduceBean(
        val uid: Int,
        val created: Long,
        val nid: String,
        val product_type: String,
        val amount: Int,
        val price: Double,
        val total_price:Double,
        val sorderid: String,
        val status: Int,
        val id: Int
        ) : Serializable
