/*
 * Mutable holder of shop, contact, psw and verifyCode fields; every property starts null until
 * assigned.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

class UserInfo : Serializable {
    var shopName: String? = null
    var contactName: String? = null
    var cityId: String? = null
    var psw: String? = null
    var address: String? = null
    var mobile: String? = null

    var verifyCode: String? = null
}
