package com.calrerio.app.service.events

/**
 * @desc: 触发检查未读消息
 */
class CheckNewMessageEvent
