package com.calrerio.app.service.events

/**
 * @desc: 认证通过事件
 */
class ApproveSuccessEvent
