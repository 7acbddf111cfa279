/*
 * Lists invitation gift products as numbered lines built from position and title.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.service.bean.InvitationBean

class InvitedGiftQuickAdapter(data: MutableList<InvitationBean.InviteProductBean>) :
        BaseQuickAdapter<InvitationBean.InviteProductBean, BaseViewHolder>(R.layout.layout_invitation_gift_item, data) {

    override fun convert(helper: BaseViewHolder?, item: InvitationBean.InviteProductBean?) {
        // Position 0 with title "Mug" shows "1.Mug", counting from adapterPosition plus one.
        helper?.setText(R.id.tv_invitation_gift, "${helper.adapterPosition + 1}.${item?.title}")
    }
}
