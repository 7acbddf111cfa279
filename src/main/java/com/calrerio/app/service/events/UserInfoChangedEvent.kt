package com.calrerio.app.service.events

/**
 * @desc: 用户信息改变事件
 */
class UserInfoChangedEvent
