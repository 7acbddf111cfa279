/*
 * Chooses the success screen by the purchased item's product type. A physical product shows
 * PaySuccessFragment, and a daily coupon shows BuyCouponSuccessFragment.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.coupon.BuyCouponSuccessFragment
import com.calrerio.app.ui.fragment.pay.PaySuccessFragment

/**
 * 支付成功
 */
class PaySuccessActivity : ColorStatusBarActivity() {
    override fun initView() {
        // A missing extra or any other type value matches no branch, so no fragment is loaded.
        val productDetail = intent?.getSerializableExtra("BUNDLE_GOOD_DETAIL") as ProductDetailBean?
        when (productDetail?.product_type) {
            "product" -> {
                findFragment(PaySuccessFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, PaySuccessFragment.newInstance(productDetail))
            }
            "daily_coupon" -> {
                findFragment(BuyCouponSuccessFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, BuyCouponSuccessFragment.newInstance())
            }
        }
    }
}
