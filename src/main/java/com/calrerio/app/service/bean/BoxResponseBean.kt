/*
 * Holds a box's nid and whether deletion succeeded, read from delete_result.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BoxResponseBean(val nid: String, @SerializedName("delete_result") val deleteResult: Boolean
) : Serializable
