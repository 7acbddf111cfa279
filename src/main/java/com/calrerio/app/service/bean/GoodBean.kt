/*
 * Gson maps the JSON keys type_machine_name, label and share_list_img onto goodType, goodName and
 * goodImageUrl. nid, stock and remaining match by name.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GoodBean(
    val nid: Int,
    @SerializedName("type_machine_name")
    val goodType: String,
    @SerializedName("label")
    val goodName: String,
    val stock: Int,
    val remaining: Int,
    @SerializedName("share_list_img")
    val goodImageUrl: String
) : Serializable
