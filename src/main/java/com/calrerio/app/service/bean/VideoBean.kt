/*
 * Video link and image URL pair, both defaulting to empty strings.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class VideoBean(val video_href: String = "",
                     val img_url: String = "") : Serializable
