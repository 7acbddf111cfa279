package com.calrerio.app.service.events

/**
 * @desc: 微信支付返回事件
 */
class WXPayEvent(val errCode: Int, val errStr: String)
