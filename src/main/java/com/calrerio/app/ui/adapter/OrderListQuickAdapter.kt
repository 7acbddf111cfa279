/*
 * Binds each HistoryOrderBean to an order row with its image, creation date, status text, title,
 * product type, quantity and prices. The order status then picks which action buttons appear.
 * Click listeners and tags are registered per row through the helper, so the adapter's child-click
 * handling can tell which action a tapped button stands for.
 */
package com.calrerio.app.ui.adapter

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.getProductStr
import com.calrerio.app.getStr
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.TAG_CANCEL_ORDER
import com.calrerio.app.application.util.TAG_PAY_NOW
import com.calrerio.app.application.util.TAG_VIEW_LOGISTICS
import com.calrerio.app.service.bean.HistoryOrderBean

class OrderListQuickAdapter(data: MutableList<HistoryOrderBean>?) : BaseQuickAdapter<HistoryOrderBean, BaseViewHolder>(R.layout.layout_orders_item, data) {

    override fun convert(helper: BaseViewHolder?, item: HistoryOrderBean?) {
        ImageLoader.INSTANCE.displayOneBuyImage(item?.uri,helper?.getView<ImageView>(R.id.tv_good_image))

        val status = item?.status
        // created is in seconds and is scaled to milliseconds, so 60 becomes 60000. When it is
        // null, the current time is shown.
        val date = item?.created?.let { it * 1000 }?:System.currentTimeMillis()
        helper?.setText(R.id.tv_orders_create_time, DateFormat.format("yyyy-MM-dd", date))

        helper?.setText(R.id.tv_order_status,item?.status_msg)
        helper?.setText(R.id.tv_good_title,item?.title)
        helper?.setText(R.id.tv_good_type,getProductStr(item?.product_type))

        // A zero or negative amount is shown as 1, so an amount of 0 renders as "x1".
        val goodSize = item?.amount?.let {
            if (it > 0) it else 1
        }
        helper?.setText(R.id.tv_good_total_size, "x$goodSize")

        val type = item?.product_type
        // Only the product types "daily_coupon" and "product" show both unit price and total
        // price. Every other type, including null, takes the else branch.
        val hasTwoPrice = item != null
                && type != null
                && (type == "daily_coupon"
                || type == "product")
        if (hasTwoPrice) {
            helper?.setVisible(R.id.tv_good_price, true)
            helper?.setVisible(R.id.tv_order_total_price_prefix, true)
            helper?.setVisible(R.id.tv_order_total_price, true)
            helper?.setText(R.id.tv_order_total_price, "￥${item?.total_price}")
            helper?.setText(R.id.tv_good_price, "￥${item?.price}")
        } else {
            // The price view stays visible but is blanked, while the total and its prefix are GONE
            // and take no space.
            helper?.getView<View>(R.id.tv_good_price)?.visibility = View.VISIBLE
            helper?.getView<View>(R.id.tv_order_total_price_prefix)?.visibility = View.GONE
            helper?.getView<View>(R.id.tv_order_total_price)?.visibility = View.GONE
            helper?.setText(R.id.tv_good_price, "")
        }

        // set right option
        when(status) {
            // Status 0 shows one visible action tagged TAG_PAY_NOW. The second view is hidden but
            // still gets a click listener and the TAG_CANCEL_ORDER tag.
            0 -> {
                helper?.setVisible(R.id.tv_order_right_option,true)
                helper?.getView<View>(R.id.tv_order_right_option2)?.visibility = View.GONE
                helper?.setText(R.id.tv_order_right_option,getStr(R.string.str_pay_now))
                helper?.addOnClickListener(R.id.tv_order_right_option)
                helper?.addOnClickListener(R.id.tv_order_right_option2)
                helper?.setTag(R.id.tv_order_right_option, TAG_PAY_NOW)
                helper?.setTag(R.id.tv_order_right_option2, TAG_CANCEL_ORDER)
            }
            2 -> {
                helper?.getView<View>(R.id.tv_order_right_option)?.visibility = View.GONE
                helper?.getView<View>(R.id.tv_order_right_option2)?.visibility = View.GONE
            }
            // Statuses 6, 3 and 4 share one logistics action, and the status text set above from
            // status_msg is replaced with str_shipped.
            6,3,4 -> {
                helper?.setVisible(R.id.tv_order_right_option,true)
                helper?.setText(R.id.tv_order_right_option,getStr(R.string.str_view_logistics))
                helper?.addOnClickListener(R.id.tv_order_right_option)
                helper?.setTag(R.id.tv_order_right_option, TAG_VIEW_LOGISTICS)
                helper?.setText(R.id.tv_order_right_option2,"")
                helper?.getView<View>(R.id.tv_order_right_option2)?.visibility = View.GONE

                helper?.setText(R.id.tv_order_status,getStr(R.string.str_shipped))
            }
            else -> {
                // Any other status, including null, hides both actions and clears their text.
                helper?.getView<View>(R.id.tv_order_right_option)?.visibility = View.GONE
                helper?.getView<View>(R.id.tv_order_right_option2)?.visibility = View.GONE
                helper?.setText(R.id.tv_order_right_option,"")
                helper?.setText(R.id.tv_order_right_option2,"")
            }
        }
    }

}
