/*
 * Turns loosely typed maps, shaped like the sample above, into Message objects; the fields have
 * private setters, so only the companion's parse overloads fill them, with the list overload
 * calling the single-map one for each entry.
 */
package com.calrerio.app.service.bean

import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseString
import java.io.Serializable

/**
 * "data": {
 * "mid": 109,
 * "subject": "test message ~!",
 * "body": "代码前面介绍哟agoirnqowirngoqiwrg",
 * "timestamp": "1522597619",
 * "message_type": 2,
 * "is_new": 0
 * }
 */
class Message : Serializable {

    var id: Int = 0
        private set
    /**
     * Set to true only when is_new is 1; 0 or any other value gives false.
     */
    var isNew: Boolean = false
        private set
    var title: String = ""
        private set
    var body: String = ""
        private set
    var timestamp: String = ""
        private set

    /*1: 客服消息，2：升级消息， 3：活动*/
    var type: Int = 0
        /**
         * Holds message_type, which is meant to match MSG_SUPPORT, MSG_ALERT or MSG_ACTIVITY.
         */
        private set

    companion object {
        /**
         * 客服消息
         */
        val MSG_SUPPORT = 1
        /**
         * 升级消息
         */
        val MSG_ALERT = 2
        /**
         * 活动
         */
        val MSG_ACTIVITY = 3

        /**
         * The output keeps input order; since the entries are non-null, no entry is dropped.
         */
        fun parse(lists: List<Map<String, Any>>): List<Message> {
            val result = mutableListOf<Message>()
            lists.forEach {
                val item = Message.parse(it)
                item?.let { result.add(it) }
            }
            return result
        }

        /**
         * Returns null only for a null map.
         */
        fun parse(map: Map<String, Any?>?): Message? {
            if (map == null) return null
            val message = Message()
            message.id = map.parseInt("mid")
            message.isNew = map.parseInt("is_new") == 1
            message.title = map.parseString("subject")
            message.body = map.parseString("body")
            message.timestamp = map.parseString("timestamp")
            message.type = map.parseInt("message_type")
            return message
        }
    }
}
