/*
 * Forwards coupon queries from the view to a CouponModel built on the same view, with nothing to
 * release on stop.
 */
package com.calrerio.app.service.presenter

import com.calrerio.app.service.base.PresenterIF

class CouponPresenter(couponViewIF: CouponViewIF) : PresenterIF {
    override fun onStop() {
    }

    private val mCouponModel = CouponModel(couponViewIF)

    fun queryCoupon(couponStatus: Int) {
        mCouponModel.queryCoupon(couponStatus)
    }
}
