/*
 * Draws logistics records as a vertical timeline, each row holding a station text, an optional
 * time and a TimelineView marker. The view type comes from TimelineView, based on the position and
 * total count, and is handed back to the marker through initLine so the line ends are drawn
 * correctly. The row at position 0 is highlighted.
 */
package com.calrerio.app.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.vipulasri.timelineview.TimelineView
import com.calrerio.app.R
import com.calrerio.app.service.bean.LogisticsBean
import org.jetbrains.anko.dip
import android.support.v4.content.ContextCompat

class LogisticsQuickAdapter(data: MutableList<LogisticsBean>?) :
        BaseQuickAdapter<LogisticsBean, BaseViewHolder>(R.layout.layout_logistics_item, data) {

    override fun getItemViewType(position: Int): Int {
        // The type depends on both position and itemCount, so adding rows can change which row
        // counts as the start or end.
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    override fun convert(helper: BaseViewHolder?, item: LogisticsBean?) {
        val acceptStation = item?.acceptStation
        // A null or empty acceptStation both clears and hides the description.
        helper?.setText(R.id.tv_logistics_desc, if (acceptStation.isNullOrEmpty()) "" else acceptStation)
        helper?.setVisible(R.id.tv_logistics_desc, !acceptStation.isNullOrEmpty())

        val acceptTime = item?.acceptTime
        helper?.setText(R.id.tv_logistics_time, if (acceptTime.isNullOrEmpty()) "" else acceptTime)
        // A missing time uses GONE so the row collapses instead of leaving a blank gap.
        helper?.getView<TextView>(R.id.tv_logistics_time)?.visibility = if (acceptTime.isNullOrEmpty()) View.GONE else View.VISIBLE

        val timelineView = helper?.getView<TimelineView>(R.id.time_marker)
        // initLine takes the holder's view type from getItemViewType, which shapes the line
        // segments for this row's place in the list.
        timelineView?.initLine(helper!!.itemViewType)

        // Both branches set the color, size and marker, because recycled holders would otherwise
        // keep the highlighted style. The row at position 0 gets the primary color and a 15dp
        // selected marker, while the others get the hint color and an 11dp normal marker.
        if (helper?.adapterPosition == 0) {
            helper.setTextColor(R.id.tv_logistics_desc, ContextCompat.getColor(mContext, R.color.textColorPrimary))
            timelineView?.setMarkerSize(mContext.dip(15))
            timelineView?.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker_selected))
        } else {
            helper?.setTextColor(R.id.tv_logistics_desc, ContextCompat.getColor(mContext, R.color.font_hint))
            timelineView?.setMarkerSize(mContext.dip(11))
            timelineView?.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker_normal))
        }
    }
}
