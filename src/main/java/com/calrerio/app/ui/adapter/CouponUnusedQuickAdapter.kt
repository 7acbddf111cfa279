/*
 * Multi-type adapter for unused coupons; each item's itemType selects which registered provider,
 * weekly or daily, lays out and binds the row.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.calrerio.app.service.bean.MultiCouponBean

class CouponUnusedQuickAdapter(data: MutableList<MultiCouponBean>?) : MultipleItemRvAdapter<MultiCouponBean, BaseViewHolder>(data) {

    init {
        // finishInitialize in init triggers registerItemProvider, so the providers exist before
        // any row binds.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(WeekUnusedItemProvider())
        mProviderDelegate.registerProvider(DailyUnusedItemProvider())
    }

    /**
     * A null item maps to type 0.
     */
    override fun getViewType(t: MultiCouponBean?) = t?.itemType ?: 0
}
