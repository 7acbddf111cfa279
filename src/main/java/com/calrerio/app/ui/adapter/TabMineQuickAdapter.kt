/*
 * Fills each 我的 tab entry with an icon looked up by resource name, a label and a badge that shows
 * unless its text is "0".
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.service.bean.TabMineDataBean
import com.calrerio.app.getDrawableResourceIdByName

/**
 * Des: 我的Tab Adapter
 */
class TabMineQuickAdapter(data: MutableList<TabMineDataBean>) :
        BaseQuickAdapter<TabMineDataBean, BaseViewHolder>(R.layout.layout_tab_mine_item, data) {

    override fun convert(holder: BaseViewHolder?, item: TabMineDataBean?) {
        // The row view's tag is set to the item's label, so code that holds only the view can read
        // which entry it shows.
        holder?.itemView?.tag = item?.label
        // A null image name becomes an empty name before the lookup.
        holder?.setImageResource(R.id.iv_tab_mine_item, getDrawableResourceIdByName(item?.imageResource ?: ""))
        holder?.setText(R.id.tv_tab_mine_item, item?.label)
        holder?.setText(R.id.tv_tab_mine_item_badge, item?.badgeNumber ?: "")
        // Only the exact string "0" hides the badge; a null badge leaves it visible with empty
        // text.
        holder?.setVisible(R.id.tv_tab_mine_item_badge, item?.badgeNumber != "0")
    }

}
