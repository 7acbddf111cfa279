/*
 * Binds each history order awaiting review into a review row with its product image, title,
 * creation date, status message and product type label. It also exposes a comment button as a
 * clickable child view.
 */
package com.calrerio.app.ui.adapter

import android.text.format.DateFormat
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.getProductStr
import com.calrerio.app.service.bean.HistoryOrderBean

/*
 * The class is used for awaiting order's comment
 */
class AwaitCommentQuickAdapter(data: MutableList<HistoryOrderBean>)
    : BaseQuickAdapter<HistoryOrderBean, BaseViewHolder>(R.layout.layout_review_item, data) {
    override fun convert(holder: BaseViewHolder?, item: HistoryOrderBean?) {
        ImageLoader.INSTANCE.displayNormalImage(item?.uri, holder?.getView<ImageView>(R.id.iv_review_good_image))
        holder?.setText(R.id.tv_review_good_title, item?.title)
        // The created value is multiplied by 1000 before formatting as milliseconds, so 1500000000
        // becomes 1500000000000. If created or the item is null, the current time is used instead,
        // so a date is always shown.
        val dateStr = DateFormat.format("yyyy-MM-dd", item?.created?.times(1000)
                ?: System.currentTimeMillis())
        holder?.setText(R.id.tv_order_create_time, dateStr)
        holder?.setText(R.id.tv_order_status, item?.status_msg)
        holder?.setText(R.id.tv_product_type, getProductStr(item?.product_type))
        // Registers the comment button as a child view, so its clicks reach the adapter's
        // item-child click listener rather than the row click.
        holder?.addOnClickListener(R.id.tv_review_comment)
    }
}
