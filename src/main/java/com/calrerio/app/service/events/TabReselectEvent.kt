package com.calrerio.app.service.events

/**
 * @desc: 已选中tab重新选中事件
 */
class TabReselectEvent(val tabPosition: Int)
