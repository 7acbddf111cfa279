/*
 * Shows one row per bindable account, pairing an icon chosen from the bean's drawable name with
 * the account type text.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.service.bean.BindOthersBean

/*
 * The Adapter is used for bind other accounts activity
 */
class BindOthersQuickAdapter(data: MutableList<BindOthersBean>) : BaseQuickAdapter<BindOthersBean, BaseViewHolder>(R.layout.layout_account_binding_item, data) {

    override fun convert(holder: BaseViewHolder?, item: BindOthersBean?) {
        // Only "qq", "weixin" and "alipay" get icons. Any other name, or a null one, clears the
        // image so a recycled row does not keep a previous row's icon.
        when(item?.drawableName) {
            "qq" -> holder?.setImageResource(R.id.iv_account_type, R.drawable.ic_qq)
            "weixin" -> holder?.setImageResource(R.id.iv_account_type, R.drawable.ic_wechat)
            "alipay" -> holder?.setImageResource(R.id.iv_account_type, R.drawable.ic_alipay)
            else -> holder?.setImageDrawable(R.id.iv_account_type, null)
        }
        // A null item leaves a null account type text.
        holder?.setText(R.id.tv_account_type, item?.accountType)
    }
}
