package com.calrerio.app.service.events

/**
 * @desc: 消息事件
 */
class MessageEvent(val notifyType: Int) {
}
