/*
 * Builds a share description from a config map by reading only the nested wechat entry. It copies
 * that entry's title, description, url and image into a Share. The setters are private, so parse
 * is the only way to fill one. A null map gives null before any object is built.
 */
package com.calrerio.app.service.bean

import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseString
import java.io.Serializable

class Share : Serializable {
    var type: String? = null
        private set
    var title: String? = null
        private set
    var description: String? = null
        private set
    var url: String? = null
        private set
    var img: String? = null
        private set

    companion object {
        val SHARE_TYPE_WECHAT = "wechat"

        /**
         * 从配置中读取微信分享信息
         */
        fun parse(data: Map<String, *>?): Share? {
            if (data == null) {
                return null
            }
            val share = Share()
            // Returning here drops the Share created above, so callers never get a half-filled
            // object with no type.
            val wechat_data = parseMap(data, SHARE_TYPE_WECHAT) ?: return null
            share.type = SHARE_TYPE_WECHAT
            // A missing wechat entry yields null as well, so wechat_data is present here.
            share.title = parseString(wechat_data, "title")
            share.description = parseString(wechat_data, "description")
            share.url = parseString(wechat_data, "url")
            share.img = parseString(wechat_data, "img")
            return share
        }
    }
}
