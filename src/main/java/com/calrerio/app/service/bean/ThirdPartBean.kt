package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * 描述: 第三方是否绑定
 */
class ThirdPartBean(var weixin: String = "", var alipay: String = "", var qq: String = "") : Serializable
