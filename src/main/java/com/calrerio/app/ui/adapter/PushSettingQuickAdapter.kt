/*
 * Binds each UserPushSetting to a row with a title and a switch, and passes switch changes, with
 * the item and the row's adapter position, to an optional listener.
 */
package com.calrerio.app.ui.adapter

import android.support.v7.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.service.bean.UserPushSetting

import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onTouch

class PushSettingQuickAdapter(userPushSettingList: MutableList<UserPushSetting>)
    : BaseQuickAdapter<UserPushSetting, BaseViewHolder>(R.layout.layout_push_setting, userPushSettingList) {

    var onPushSettingSwitchCheckedChangeListener : OnPushSettingSwitchCheckedChangeListener ?= null

    override fun convert(holder: BaseViewHolder?, item: UserPushSetting?) {
        holder?.setText(R.id.tv_notify_type,item?.app_msg_title)
       holder?.getView<SwitchCompat>(R.id.sc_switch)?.apply {
           item?.status.let {
               // Only status 0 turns the switch on; any other value, or a null item, leaves it
               // off.
               isChecked =  it == 0
           }
           // a touch marks the change as made by the user
           onTouch { _, _ ->
               item?.isTouched = true
           }

          // The position is read when the change fires, not at bind time; with no listener set,
          // the change is dropped.
          this.onCheckedChange { button, isChecked ->
              onPushSettingSwitchCheckedChangeListener?.onCheckedChange(button, isChecked,item,holder.adapterPosition)
          }
       }
    }
}
