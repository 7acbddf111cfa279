/*
 * Serializable pair of a share type string and its title.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class ShareBean(
    val shareType: String,
    val title: String
) : Serializable
