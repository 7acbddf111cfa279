/*
 * Lists invited friends with a one-based sequence number, username, masked mobile number and time.
 * The view-order button is registered as a child click so the host can react per row.
 */
package com.calrerio.app.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.service.bean.InvitationBean

class InvitedFriendsQuickAdapter(data: MutableList<InvitationBean.DataBean>) :
        BaseQuickAdapter<InvitationBean.DataBean, BaseViewHolder>(R.layout.layout_invited_item, data) {

    override fun convert(helper: BaseViewHolder?, item: InvitationBean.DataBean?) {
        // The number is adapterPosition plus one, so the first row reads "1、".
        helper?.setText(R.id.tv_num, "${helper.adapterPosition + 1}、")
        helper?.setText(R.id.tv_invited_name, item?.username)
        val mobile = item?.name
        var result = ""
        // Mask the middle digits of the mobile number
        if (!TextUtils.isEmpty(mobile) && (mobile?.length ?: 0) >= 11) {
            result = "${mobile?.substring(0, 3)}****${mobile?.substring(7, 11)}"
        }
        helper?.setText(R.id.tv_invited_mobile, result)
        helper?.setText(R.id.tv_invited_time, item?.time)
        helper?.addOnClickListener(R.id.tv_view_order)
    }
}
