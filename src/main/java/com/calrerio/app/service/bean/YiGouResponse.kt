/*
 * Gives a typed, Gson-annotated view of a product list response, nesting product data, its sku
 * details and the list image object.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class YiGouResponse(val data: List<YiGouDataBean>) : Serializable {
    class YiGouDataBean(val nid: String,
                        val label: String,
                        val stock: Int,
                        val price: Double,
                        val sku_product: SkuProductBean) : Serializable

    /**
     * SerializedName maps the JSON keys market_price and image_for_yigou_list onto these
     * differently named Kotlin properties.
     */
    class SkuProductBean(@SerializedName("market_price") val markerPrice: Double,
                         @SerializedName("image_for_yigou_list") val imageForYiGou: ImageForYiGouBean) : Serializable

    class ImageForYiGouBean(@SerializedName("self") val url: String) : Serializable

}
