/*
 * Fills a grid of share choices: each row shows the item's title and an icon picked from its
 * shareType string.
 */
package com.calrerio.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.service.bean.ShareBean

class ShareQuickAdapter(data: MutableList<ShareBean>?)
    : BaseQuickAdapter<ShareBean, BaseViewHolder>(R.layout.layout_share_item,data) {
    override fun convert(holder: BaseViewHolder?, item: ShareBean?) {
        holder?.setText(R.id.tv_share_text, item?.title)
        holder?.getView<ImageView>(R.id.iv_share_image).let {
            // The two known type strings get their own drawables; any other value, a null type or
            // a null item falls back to the placeholder image.
            when (item?.shareType){
                "SHARE_TYPE_WECHAT" -> ImageLoader.INSTANCE.displayNormalImage(R.drawable.umeng_socialize_wechat, it)
                "SHARE_TYPE_CIRCLE" -> ImageLoader.INSTANCE.displayNormalImage(R.drawable.umeng_socialize_wxcircle, it)
                else -> ImageLoader.INSTANCE.displayNormalImage(R.drawable.thumbnail_placeholder, it)
            }
        }

    }

}
