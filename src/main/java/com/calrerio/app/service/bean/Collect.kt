/*
 * Holds one page of a paginated list of collected items as a Serializable data tree filled by
 * Gson. A Collect carries the paging counters and its DataBean entries, and each entry nests brand
 * links and provider links.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * per_page is a String while the other counters are Int. Gson matches these fields by their exact
 * names, so renaming one without a SerializedName annotation leaves it unfilled.
 */
data class Collect(val curPage: Int,
                   val total: Int,
                   val totalPage: Int,
                   val per_page: String,
                   val data: List<DataBean>) : Serializable {

    /**
     * Only sellerTitle is remapped from a different JSON key. isChecked, isInedit and isLoaded are
     * var flags that can change after parsing, and both list fields are var so they can be
     * replaced.
     */
    data class DataBean(val type: String,
                        val nid: Int,
                        val connect_id: Int,
                        val created_at: String,
                        val updated_at: String,
                        val intro: String,
                        @SerializedName(value = "seller_title") val sellerTitle: String,
                        val uuid: Int,
                        val img: String,
                        var ProductBrandLink: List<ProductBrandLinkBean>,
                        var providerLinkList: List<Provider.ProviderLink>,
                        var isChecked: Boolean,
                        var isInedit: Boolean,
                        var isLoaded: Boolean,
                        val title: String) : Serializable {

        /**
         * Field names equal the JSON keys exactly, so Gson fills them without annotations.
         */
        data class ProductBrandLinkBean(val entity_type: String,
                                        val bundle: String,
                                        val deleted: Int,
                                        val entity_id: Int,
                                        val revision_id: Int,
                                        val language: String,
                                        val delta: Int,
                                        val field_product_brand_link_url: String,
                                        val field_product_brand_link_title: String,
                                        val field_product_brand_link_attributes: String,
                                        val brand_img_url: String) : Serializable

        data class ImgBean(val fid: Int,
                           val uid: Int,
                           val filename: String,
                           val uri: String,
                           val filemime: String,
                           val filesize: Int,
                           val status: Int,
                           val timestamp: Int,
                           val type: String) : Serializable
    }
}
