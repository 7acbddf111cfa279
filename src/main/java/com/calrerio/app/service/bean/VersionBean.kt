/*
 * Serializable app version record; the JSON key version_id fills versionName.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VersionBean(val id: Int,
                       @SerializedName("version_id") val versionName: String,
                       val detail: String,
                       val force: Int,
                       val url: String) : Serializable {
    /**
     * Only force equal to 1 counts as forced; 0 or 2 give false.
     */
    val isForce: Boolean get() = force == 1
}
