/*
 * Wraps a single integer code in an immutable, serializable value.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class InvitationCode(
    val code: Int

) : Serializable
