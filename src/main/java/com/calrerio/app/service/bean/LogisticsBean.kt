package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The serialized keys are capitalised.
 */
data class LogisticsBean(
    @SerializedName("AcceptStation") val acceptStation: String,
    @SerializedName("AcceptTime") val acceptTime: String
) : Serializable
