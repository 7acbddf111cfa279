package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * A convert code.
 */
data class ConvertCode(
    val be_invite_uid: Int,
    val invite_uid: Int,
    val invited_order_id: String,
    val been_invited_order_id: String,
    val updated_at: String,
    val created_at: String,
    val id: Int
): Serializable
