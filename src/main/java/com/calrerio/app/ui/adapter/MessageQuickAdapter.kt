/*
 * Binds each MessageInfoBean to a message row by choosing an icon from its push type, showing or
 * hiding the right-hand arrow, filling title, body and time, and colouring the texts by read
 * state. BaseQuickAdapter calls convert for every row it binds, so each branch sets its view state
 * fully instead of relying on what an earlier row left behind.
 */
package com.calrerio.app.ui.adapter

import android.support.v4.content.ContextCompat
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.getApplicationContext
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_COUPON
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_GOOD
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_LOGISTIC
import com.calrerio.app.application.util.NOTIFICATION_ARRAY_SYSTEM
import com.calrerio.app.service.bean.MessageInfoBean

class MessageQuickAdapter(data: List<MessageInfoBean>) : BaseQuickAdapter<MessageInfoBean, BaseViewHolder>(R.layout.layout_message_list_item,data) {
    override fun convert(helper: BaseViewHolder?, item: MessageInfoBean?) {
        // a missing push type is looked up as 0
        helper?.setImageResource(R.id.iv_message_list_item_image,(item?.pushTypeId ?: 0).let {
            // The arrays are tested in this order and the first match wins, so a type listed in
            // both the logistic and system arrays gets the logistics icon. An unmatched type,
            // including the 0 used for null, falls back to the system icon.
            if (NOTIFICATION_ARRAY_LOGISTIC.contains(it)){
                R.drawable.ic_msg_logistics
            }else if (NOTIFICATION_ARRAY_SYSTEM.contains(it)){
                R.drawable.ic_msg_system
            }else if(NOTIFICATION_ARRAY_GOOD.contains(it)){
                R.drawable.ic_msg_good
            }else if (NOTIFICATION_ARRAY_COUPON.contains(it)){
                R.drawable.ic_msg_coupon
            }else{
                R.drawable.ic_msg_system
            }
        })

        helper?.getView<ImageView>(R.id.iv_message_right)?.apply {
            // Only a non-null pushTypeId other than 8 shows the arrow. Both 8 and null leave it
            // INVISIBLE, which still keeps its space in the row.
            visibility = item?.pushTypeId?.let {
                if (it==8){
                    View.INVISIBLE
                }else{
                    View.VISIBLE
                }
            }?:View.INVISIBLE
        }

        helper?.setText(R.id.tv_message_list_item_title,item?.subject)
        helper?.setText(R.id.tv_message_list_item_simple_desc,item?.body)
        // timestamp is in seconds and is scaled to milliseconds, so 60 becomes 60000. A null
        // timestamp shows the current time instead.
        helper?.setText(R.id.tv_message_list_item_time, DateFormat.format("yyyy-MM-dd HH:mm",item?.timestamp?.let { it * 1000 }?:System.currentTimeMillis()))
        // Only isNew equal to 1 gets the dark colour, and 0, null or any other value gets grey.
        // Both branches set all three texts, so a recycled row never keeps the previous colour.
        if (item?.isNew == 1){
            helper?.setTextColor(R.id.tv_message_list_item_title,ContextCompat.getColor(getApplicationContext(), R.color.color_1E1E1E))
            helper?.setTextColor(R.id.tv_message_list_item_simple_desc,ContextCompat.getColor(getApplicationContext(), R.color.color_1E1E1E))
            helper?.setTextColor(R.id.tv_message_list_item_time,ContextCompat.getColor(getApplicationContext(), R.color.color_1E1E1E))
        }else{
            helper?.setTextColor(R.id.tv_message_list_item_title,ContextCompat.getColor(getApplicationContext(), R.color.color_848484))
            helper?.setTextColor(R.id.tv_message_list_item_simple_desc,ContextCompat.getColor(getApplicationContext(), R.color.color_848484))
            helper?.setTextColor(R.id.tv_message_list_item_time,ContextCompat.getColor(getApplicationContext(), R.color.color_848484))
        }

    }
}
