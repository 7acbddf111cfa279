/*
 * Hosts BuyCouponFragment in the base container, loading it as the root only when no fragment of
 * that class is found yet.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.coupon.BuyCouponFragment

class BuyCouponActivity : ColorStatusBarActivity() {
    override fun initView() {
        if (findFragment(BuyCouponFragment::class.java) == null) {
            loadRootFragment(R.id.fl_base_container, BuyCouponFragment.newInstance())
        }
    }
}
