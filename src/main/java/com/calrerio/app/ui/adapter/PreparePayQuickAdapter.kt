/*
 * Binds each payment-option map to a row. It shows an icon and name chosen by the "type" key and a
 * check box whose state comes only from the "selected" key.
 */
package com.calrerio.app.ui.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.parseBoolean
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseString
import com.calrerio.app.ui.widget.SmoothCheckBox

class PreparePayQuickAdapter(data: List<Map<String, Any?>>) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_list_payment, data) {

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder?, item: Map<String, Any?>?) {
        val payType = item?.parseInt("type")

        // Type 1 sets ic_alipay and type 2 sets ic_wechat, each with a fallback name when "name"
        // is absent. Any other type sets neither, so the icon and name are left unchanged.
        when (payType) {
            1 -> {
                helper?.setImageResource(R.id.icon, R.drawable.ic_alipay)
                helper?.setText(R.id.name, item?.parseString("name", "支付宝支付"))
            }
            2 -> {
                helper?.setImageResource(R.id.icon, R.drawable.ic_wechat)
                helper?.setText(R.id.name, item?.parseString("name", "微信支付"))
            }
        }

        val mSimpleCheckBox = helper?.getView<SmoothCheckBox>(R.id.check_pay)
        // the check state is driven by the item only, so touches are swallowed
        mSimpleCheckBox?.setOnTouchListener { _, _ -> true }
        // To change which option looks selected, update "selected" in the data map and rebind the
        // row. A null result shows the box unchecked.
        mSimpleCheckBox?.setChecked(item?.parseBoolean("selected") ?:false)
    }
}
