/*
 * Session payload parsed with Gson; the SerializedName annotations map the JSON keys sessid,
 * session_name and token onto these properties.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class UserDataBean(val user: UserBean = UserBean(),
                        @SerializedName("sessid")
                        val sessionId: String = "",
                        @SerializedName("session_name")
                        val sessionName: String = "",
                        @SerializedName("token")
                        val accessToken: String = "") : Serializable
