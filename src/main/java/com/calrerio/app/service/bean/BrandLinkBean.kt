/*
 * Stores a brand link URL, a title and an image URL.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class BrandLinkBean(
        val field_product_brand_link_url: String,
        val field_product_brand_link_title:String,
        val brand_img_url:String) : Serializable
