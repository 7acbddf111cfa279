package com.calrerio.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.GoodBean

/**
 * Binds each GoodBean to a layout_main_item_good row, with its image, its name (empty when null)
 * and a stock line.
 */
class TabHomeQuickAdapter(data: MutableList<GoodBean>?) : BaseQuickAdapter<GoodBean, BaseViewHolder>(R.layout.layout_main_item_good, data) {

    override fun convert(holder: BaseViewHolder?, item: GoodBean?) {
        ImageLoader.INSTANCE.displayNormalImage(item?.goodImageUrl, holder?.getView<ImageView>(R.id.good_image))
        holder?.setText(R.id.good_name, item?.goodName ?: "")
        // The sold-out check reads remaining, but the count shown is stock; remaining 0 or null
        // gives 已领完, while remaining 3 with stock 10 gives 共10件.
        holder?.setText(R.id.tv_stock, (if ((item?.remaining ?: 0) <= 0) "已领完" else "共${item?.stock}件"))
    }

}
