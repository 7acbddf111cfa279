package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson-mapped banner payload: each entry holds a parameter and an image whose url is read from the
 * JSON key self.
 */
class BannerResponse(var data: List<BannerDataBean>) : Serializable {

    class BannerDataBean(
            val parameter: String,
            val images: BannerImageBean
    ) : Serializable

    class BannerImageBean(@SerializedName("self")val url: String) : Serializable
}
