/*
 * Holds one order as Gson reads it from JSON: @SerializedName maps keys like "sorderid", "id" and
 * "uri" onto differently named properties, and the rest use their own names. Because every
 * constructor parameter has a default, Kotlin also emits a no-argument constructor, so absent keys
 * keep defaults such as amount 1 and 0.0 prices.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrderInfoBean(
    @SerializedName("market_price")
    var marketPrice: Double = 0.0,
    var address: String? = null,
    @SerializedName("full_name")
    var name: String? = null,
    @SerializedName("id")
    var objectId: String? = null,
    var amount: Int = 1,
    @SerializedName("total_price")
    var totalPrice: Double = 0.0,
    @SerializedName("express_provider")
    var expressProvider: String? = null,
    @SerializedName("express_id")
    var expressId: String? = null,
    @SerializedName("express_code")
    var expressCode: String? = null,
    @SerializedName("sorderid")
    var orderId: String? = null,
    var status: Int = 0,
    var title: String? = null,
    var type: String? = null,
    var mobile: String? = null,
    var price: Double = 0.0,
    @SerializedName("uri")
    var url: String? = null,
    var created: String? = null,
    var new_logistic: LogisticsBean? = null
) : Serializable{
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
     * ignore it; it starts as an empty string, not null.
     */
    var product_type: String? = ""
}
