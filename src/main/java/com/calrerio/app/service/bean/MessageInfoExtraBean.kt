/*
 * Serializable extras for a message record, holding nid and orderId strings.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class MessageInfoExtraBean(
        val nid: String,
        val orderId: String
) : Serializable
