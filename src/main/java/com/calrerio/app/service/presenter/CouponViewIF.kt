/*
 * Callbacks for coupon results; CouponModel calls only the success and failure ones.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.ViewIF

interface CouponViewIF : ViewIF {

    fun onTokenExpired()

    fun queryCouponSuccess(result: Map<String, Any>)

    fun queryCouponFailed(message: String)
}
