/*
 * Binds each BuyBean to a layout_buy_item row: it loads the item image, shows the total count and
 * title, and shows the market price struck through beside the selling price. The list library
 * calls convert for every row it binds, so each field here is rewritten on every bind.
 */
package com.calrerio.app.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.parseMoney
import com.calrerio.app.service.bean.BuyBean

/**
 * Des: 首页Tab圈购 Adapter
 */
class TabBuyQuickAdapter(data: MutableList<BuyBean>) : BaseQuickAdapter<BuyBean, BaseViewHolder>(R.layout.layout_buy_item, data) {

    override fun convert(holder: BaseViewHolder?, item: BuyBean?) {
        ImageLoader.INSTANCE.displayOneBuyImage(item?.uri ?: "", holder?.getView<ImageView>(R.id.iv_buy)!!)
        holder?.setText(R.id.tv_stock, "共${item?.total_num}件")
        holder?.setText(R.id.tv_buy_title, item?.title)
        (holder?.getView<TextView>(R.id.tv_org_price) as TextView).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // A null price becomes 0.0 before parseMoney formats it after the ￥ sign, and the same
        // fallback applies to the selling price.
        holder?.setText(R.id.tv_org_price, "￥${parseMoney(item?.market_price?.toDouble() ?: 0.0)}")
        holder?.setText(R.id.tv_real_price, "￥${parseMoney(item?.price?.toDouble() ?: 0.0)}")
    }

}
