/*
 * Binds provider links into cells with a round-corner image and a title. CollectQuickAdapter nests
 * it as the adapter of each collection row's horizontal list.
 */
package com.calrerio.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.Provider

class CollectBrandQuickAdapter(data: List<Provider.ProviderLink>)
    : BaseQuickAdapter<Provider.ProviderLink, BaseViewHolder>(R.layout.layout_collect_provider_item, data) {

    override fun convert(holder: BaseViewHolder?, item: Provider.ProviderLink?) {
        // A null item or image URL becomes an empty string before loading.
        val imageUri = item?.imageUrl ?: ""
        // The !! throws a NullPointerException if holder is null.
        ImageLoader.INSTANCE.displayRoundCornerImage(imageUri, holder?.getView<ImageView>(R.id.iv_provider_link)!!)
        holder?.setText(R.id.tv_provider_name, item?.title)
    }
}
