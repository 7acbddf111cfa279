package com.calrerio.app.service.events

/**
 * @desc: 盒子尺寸改变事件
 */
class BoxSizeChangedEvent
