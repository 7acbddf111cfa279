/*
 * Opens either the order list for a status or one order's detail, depending on which extra the
 * intent carries. Each fragment is added only if it was not restored.
 */
package com.calrerio.app.ui.activity

import com.calrerio.app.R
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.ui.base.ColorStatusBarActivity
import com.calrerio.app.ui.fragment.order.OrderDetailFragment
import com.calrerio.app.ui.fragment.order.OrderFragment

class OrderActivity : ColorStatusBarActivity() {
    override fun initView() {
        if (intent.hasExtra("BUNDLE_ORDER_STATUS")) {
            // hasExtra has passed, so -1 is returned only when the extra is not an Int.
            val orderStatus = intent.getIntExtra("BUNDLE_ORDER_STATUS", -1)
            findFragment(OrderFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, OrderFragment.newInstance(orderStatus))
        }
        if (intent.hasExtra("BUNDLE_ORDER_DETAIL")) {
            // A missing or null extra gives the detail fragment a null order.
            findFragment(OrderDetailFragment::class.java) ?: loadRootFragment(R.id.fl_base_container, OrderDetailFragment.newInstance(intent?.getSerializableExtra("BUNDLE_ORDER_DETAIL") as OrderInfoBean?))
        }
    }
}
