/*
 * Opens a three-level region picker for the company address once the fragment reports it is
 * loaded. It hides the keyboard, builds the picker over the fragment's optionsItem1, optionsItem2
 * and optionsItem3, and keeps it in fragment.pvOptions. A selection is turned into one address
 * string and written into companyAddressEt.
 */
package com.calrerio.app.ui.fragment.auth

import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.calrerio.app.R
import com.calrerio.app.getCor

internal class CompanyAddressClickListener(private val fragment: ApproveSecondFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 弹出地址选择器
        if (fragment.isLoaded) {
            fragment.hideSoftInput()
            fragment.pvOptions = OptionsPickerBuilder(fragment.activity,
                    object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                            //返回的分别是三个级别的选中位置
                            val provinceBean = fragment.optionsItem1[options1]
                            // The three levels are joined with no separator: picking (0, 1, 2)
                            // gives optionsItem1[0].pickerViewText + optionsItem2[0][1] +
                            // optionsItem3[0][1][2].
                            val address = "${provinceBean.pickerViewText}${fragment.optionsItem2[options1][options2]}${fragment.optionsItem3[options1][options2][options3]}"
                            fragment.companyAddressEt?.setText(address)
                        }
                    })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.DKGRAY)
                    .setTextColorCenter(Color.BLACK)
                    .setCancelColor(getCor(R.color.textColorPrimary))
                    .setSubmitColor(getCor(R.color.textColorPrimary))
                    .build()

            fragment.pvOptions?.setPicker(fragment.optionsItem1, fragment.optionsItem2, fragment.optionsItem3)//添加数据源
            // The picker opens with the first-level wheel set to index 8.
            fragment.pvOptions?.setSelectOptions(8)
            fragment.pvOptions?.show()
        }
    }
}
