/*
 * Serializable share payload holding a link, a description and a local image file name. A QR
 * bitmap and a share type are set after construction.
 */
package com.calrerio.app.service.bean

import android.graphics.Bitmap
import java.io.Serializable

data class ShareInfoBean(
    val shareUrl: String, //分享的链接url
    val desc: String, //分享的详细描述
    val fileName: String //保存在本地的图片文件名字
) : Serializable {
    /**
     * Transient stops Java serialization from writing the Bitmap, which is not Serializable, so
     * after deserialization bitmap is null and must be set again.
     */
    @Transient
    var bitmap //分享出去的二维码的bitmap
            : Bitmap? = null
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    var shareType: String? = null

}
