/*
 * Requests coupons of one status and hands the result map or an error message to the view.
 */
package com.calrerio.app.service.presenter

import io.reactivex.observers.DisposableObserver
import com.calrerio.app.service.base.BaseModel
import com.calrerio.app.service.http.ServiceApi

class CouponModel(private val couponViewIF: CouponViewIF) : BaseModel(couponViewIF) {

    fun queryCoupon(couponStatus: Int) {
        // A plain DisposableObserver is used here, so every error type lands in onError, and a
        // null message becomes an empty string.
        ServiceApi.INSTANCE.queryCoupon(couponStatus, object : DisposableObserver<Map<String, Any>>() {
            override fun onNext(t: Map<String, Any>) {
                couponViewIF.queryCouponSuccess(t)
            }

            override fun onError(e: Throwable) {
                couponViewIF.queryCouponFailed(e.message ?: "")
            }

            override fun onComplete() {
            }
        })
    }
}
