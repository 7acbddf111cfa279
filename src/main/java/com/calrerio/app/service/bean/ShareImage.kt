/*
 * Serializable wrapper around a single share image URL.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class ShareImage(
    val img_url:String
): Serializable
