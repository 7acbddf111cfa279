/*
 * Shows the items of a box, each with a stock line and a selection checkbox whose changes go to
 * the listener with the row position. In edit mode the card slides right by 35 dp and a tap on it
 * flips the box; outside edit mode the tap is left to the adapter's child-click listener.
 */
package com.calrerio.app.ui.adapter

import android.support.constraint.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.getStr
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.ui.widget.SmoothCheckBox

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class TabBoxQuickAdapter(data: MutableList<BoxResponse.BoxDataBean>,private val mListener: OnSmoothCheckedChangedListener)
    : BaseQuickAdapter<BoxResponse.BoxDataBean, BaseViewHolder>(R.layout.layout_tab_box_item,data) {

    override fun convert(holder: BaseViewHolder?, item: BoxResponse.BoxDataBean?) {

        ImageLoader.INSTANCE.displayNormalImage(item?.sku_product?.image_on_item_in_box?.url,holder?.getView(R.id.good_image) )
        holder?.setText(R.id.good_name,item?.label?:"")
        val remaining = item?.remaining?:0
        // A null or zero count, or less, shows the done string; a count of 3 shows 余3件.
        holder?.setText(R.id.tv_stock, if(remaining<=0) getStr(R.string.str_get_done) else "余${remaining}件")
        val cvBoxItem : ConstraintLayout?= holder?.getView(R.id.cv_box_item)
        val boxSelect : SmoothCheckBox?= holder?.getView(R.id.box_select)
        // detach the listener so that restoring the state does not report a change
        boxSelect?.setOnCheckedChangeListener(null)
        // The item must not be null here, or this throws.
        boxSelect?.isChecked = item?.isChecked!!
        boxSelect?.setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                mListener.onCheckedChanged(checkBox,isChecked,holder!!.adapterPosition)
            }
        })

        if(item!!.inedit)
        {
            holder?.getView<ConstraintLayout>(R.id.cv_box_item)?.onClick {
                boxSelect?.setChecked(!boxSelect.isChecked,true)
            }
        }
        else{
            holder?.addOnClickListener(R.id.cv_box_item)
        }

        // isLoaded asks for one 200 ms animated slide; clearing it makes later binds set the
        // offset directly, so recycled views show the right position at once.
        if(item!!.isLoaded)
        {
            cvBoxItem?.animate()?.setDuration(200)?.translationX(if(item.inedit) mContext.dip(35).toFloat() else 0F)?.start()
            item.isLoaded = false
        }else {
            cvBoxItem?.translationX = if(item.inedit) mContext.dip(35).toFloat() else 0F
        }

    }
}
