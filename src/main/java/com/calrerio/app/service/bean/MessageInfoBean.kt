/*
 * Serializable message record; SerializedName maps is_new and jpush_type_id, and the other
 * properties use their own names as keys.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessageInfoBean(
        val mid: Int,
        val body: String,
        val timestamp: Long,
        val subject: String,
        @SerializedName("is_new")
        var isNew: Int,
        val type: String,
        @SerializedName("jpush_type_id")
        val pushTypeId: Int?,
        val extras: MessageInfoExtraBean?
) : Serializable
