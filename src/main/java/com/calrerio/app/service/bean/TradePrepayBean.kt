package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 微信预请求
 */
data class TradePrepayBean(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val timestamp: String,
    val noncestr: String,
    @SerializedName("package")
    val packageName: String,
    val sign : String
) : Serializable{
}
