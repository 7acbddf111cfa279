/*
 * Serializable push setting keyed by notify_type with a changeable status.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class UserPushSetting(val notify_type: String,
                           var status: Int,
                           val app_msg_title: String) : Serializable {
    /**
     * Declared in the body, so equals and hashCode ignore these flags and copy resets them.
     */
    var isTouched = false
    var isEnabled = true
}
