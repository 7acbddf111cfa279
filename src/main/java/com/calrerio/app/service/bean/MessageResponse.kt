package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * "data": [
 * {
 * "mid": 109,
 * "subject": "test message ~!",
 * "body": "代码前面介绍哟agoirnqowirngoqiwrg",
 * "timestamp": "1522597619",
 * "message_type": 2,
 * "is_new": 1
 * }
 * ],
 * "next": true
 */

class MessageResponse(val data: List<MessageBean>) : Serializable {

    /**
     * Property names mirror the snake_case keys shown above. is_new is the only field that can
     * change after construction.
     */
    class MessageBean(val mid: Int, var is_new: Int, val subject: String,
                      val body: String, val timestamp: String, val message_type: Int) : Serializable
}
