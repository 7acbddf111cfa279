/*
 * Carries one product's details as a Serializable data class. Every constructor property has a
 * default, so omitted values become empty strings, zeros, false or empty lists. Only constructor
 * properties take part in equals, hashCode, toString and copy.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class ProductDetailBean(
    var nid: Int = 0,
    var title: String = "",
    val check: Int = 1,
    var type_machine_name: String = "",
    var price: String = "",
    val share_img_url: String = "",
    var collect: Int = 0,
    val stock: Int = 0,
    val video: MutableList<VideoBean> = mutableListOf(),
    val remaining: Int = 0,
    val num_in_box: Int = 0,
    var in_box: Boolean = false,
    val detail_desc: String = "",
    val market_price: Double = 0.0,
    var main_kv: MutableList<String> = mutableListOf(),
    val image_for_share_list: String = "",
    val image_on_item_in_box: String = "",
    val image_on_coupon: String = "",
    var image_on_order: String = "",
    val image_for_yigou_list: String = "",
    val brand_links: MutableList<BrandLinkBean> = mutableListOf(),
    val provider: ProviderBean = ProviderBean(),
    val buy_status: Int = 0
) : Serializable {
    /**
     * Body properties start at their defaults in each new instance, so copy() carries none of them
     * over and they must be reassigned afterwards.
     */
    var amount: Int = 0
    var orderId: Int = 0
    var sorderid: String = ""
    var remainingTime: Int = 0
    var type: Int = 0
    /**
     * Nullable, unlike the other strings, though it starts empty.
     */
    var product_type: String? = ""
}
