package com.calrerio.app.service.events

/**
 * @desc: tab切换事件
 */
class TabSelectedEvent(val tabPosition: Int)
