/*
 * Binds each brand link into a product-detail provider row, showing its image through ImageLoader
 * and its link title as the name.
 */
package com.calrerio.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.BrandLinkBean

class GoodBrandQuickAdapter(data: MutableList<BrandLinkBean>?) :
        BaseQuickAdapter<BrandLinkBean, BaseViewHolder>(R.layout.layout_product_detail_provider_item, data) {

    override fun convert(helper: BaseViewHolder?, item: BrandLinkBean?) {
        // The image is loaded from brand_img_url into iv_provider_link, and the title goes into
        // tv_provider_name.
        ImageLoader.INSTANCE.displayNormalImage(item?.brand_img_url, helper?.getView<ImageView>(R.id.iv_provider_link))
        helper?.setText(R.id.tv_provider_name, item?.field_product_brand_link_title)
    }
}
