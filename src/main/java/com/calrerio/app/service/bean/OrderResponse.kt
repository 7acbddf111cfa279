/*
 * Gson target for an order-list response: the top-level data array becomes OrderDataBean
 * instances, and SerializedName maps the server's JSON keys onto Kotlin property names.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderResponse(
    val data: List<OrderDataBean>
) : Serializable {
    /**
     * Also Serializable, since serializing an OrderResponse writes every element of data;
     * properties without SerializedName (price, amount, status, payment, title) are read from JSON
     * keys of the same name.
     */
    class OrderDataBean(
        @SerializedName("id")
        val objectId: String,
        @SerializedName("sorderid")
        val orderId: String,
        @SerializedName("nid")
        val productId: String,
        @SerializedName("created")
        val orderTime: Long,
        @SerializedName("product_type")
        val type: String,
        val price: Double,
        @SerializedName("total_price")
        val totalPrice: Double,
        val amount: Int,
        @SerializedName("alipay_order_id")
        val alipayId: String,
        @SerializedName("weixin_order_id")
        val wechatId: String,
        @SerializedName("express_id")
        val expressId: String,
        val status: String,
        val payment: String,
        val title: String,
        @SerializedName("uri")
        val imageUri: String,
        @SerializedName("remaining_time")
        val remainingTime: Int
    ) : Serializable
}
