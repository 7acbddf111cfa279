/*
 * Registers view type 1 in a multi-type list of HistoryOrderBean items, inflating the order-share
 * product layout; it binds no data and ignores clicks.
 */
package com.calrerio.app.ui.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.calrerio.app.R
import com.calrerio.app.service.bean.HistoryOrderBean

class OrderShareProductItemProvider : BaseItemProvider<HistoryOrderBean, BaseViewHolder>() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.layout_order_share_product
    }

    /**
     * Empty, so each row shows the layout exactly as inflated.
     */
    override fun convert(helper: BaseViewHolder?, data: HistoryOrderBean?, position: Int) {

    }

    override fun onClick(helper: BaseViewHolder?, data: HistoryOrderBean?, position: Int) {
    }

    override fun onLongClick(helper: BaseViewHolder?, data: HistoryOrderBean?, position: Int): Boolean = false
}
