/*
 * Hosts CouponFragment in the base container, loading it as the root only when findFragment
 * reports no such fragment yet.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.coupon.CouponFragment

class CouponActivity : ColorStatusBarActivity() {
    override fun initView() {
        val mBaseFragment = findFragment(CouponFragment::class.java)
        if (mBaseFragment == null) {
            loadRootFragment(R.id.fl_base_container, CouponFragment())
        }
    }
}
