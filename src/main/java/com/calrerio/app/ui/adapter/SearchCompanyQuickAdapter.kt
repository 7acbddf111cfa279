/*
 * Lists companies found by a search, showing each name with the search keyword coloured through
 * StringFormatUtil; setNewData swaps the rows and the keyword together.
 */
package com.calrerio.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.StringFormatUtil
import com.calrerio.app.service.bean.Company

class SearchCompanyQuickAdapter(data: MutableList<Company>, private var keyWords: String?)
    : BaseQuickAdapter<Company, BaseViewHolder>(R.layout.layout_search_company_name_item,data) {

    override fun convert(holder: BaseViewHolder?, item: Company?) {
        // With no keyword, the name cell is blanked rather than showing the plain name.
        if(keyWords.isNullOrEmpty()){
            holder?.setText(R.id.tv_item_company_name, "")
        }else{
            StringFormatUtil(mContext, item?.name, keyWords, R.color.textColorPrimary).fillColor().let {
                holder?.setText(R.id.tv_item_company_name, it.result)
            }
        }
    }

    fun setNewData(data: List<Company>?, keywords: String) {
        super.setNewData(data)
        keyWords = keywords
        // Rebinds every row after the keyword is stored, so highlights follow the new keyword.
        notifyDataSetChanged()
    }
}
