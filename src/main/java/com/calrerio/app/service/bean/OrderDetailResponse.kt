/*
 * Wraps a single order under a "data" key for Gson. SerializedName annotations map the same
 * snake_case keys that OrderDetail.parse reads by hand.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderDetailResponse (
  val data:OrderDetailBean): Serializable {

  class OrderDetailBean(
    @SerializedName("id")
    var objectId: String? = null,
    var created:String? = null,
    @SerializedName("total_price")
    var totalPrice: Double = 0.0,
    @SerializedName("market_price")
    var marketPrice: Double = 0.0,
    var price: Double = 0.0,
    @SerializedName("express_fee")
    var expressFee: Double = 0.0,
    @SerializedName("express_provider")
    var expressProvider: String? = null,
    @SerializedName("express_id")
    var expressId: String? = null,
    var status: Int = 0,
    var title: String? = null,
    var type: String? = null,
    var mobile: String? = null,
    @SerializedName("full_name")
    var name: String? = null,
    var address: String? = null,
    @SerializedName("uri")
    var url: String? = null,
    @SerializedName("main_kv")
    var kvurl: String? = null,
    @SerializedName("sorderid")
    var orderId: String? = null,
    var remainingTime: Int = 0
  ) : Serializable{

    /**
     * Declared outside the constructor, so Gson fills it from the key "product_type" by its field
     * name, and it starts as an empty string rather than null.
     */
    var product_type:String? = ""
  }
}
