/*
 * Shows the order confirmation screen for the product passed as a serializable extra. The fragment
 * is added only when none is already present, and a missing extra gives a null product.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.order.OrderConfirmFragment

/**
 * 订单确认Activity
 */
class OrderConfirmActivity : ColorStatusBarActivity() {
    override fun initView() {
        findFragment(OrderConfirmFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, OrderConfirmFragment.newInstance(intent?.getSerializableExtra("BUNDLE_GOOD_DETAIL") as ProductDetailBean?))
    }
}
