/*
 * A province entry that holds its list of cities; as picker data, it shows its name as the option
 * text.
 */
package com.calrerio.app.service.bean

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

/**
 * 描述: (省市区)实体
 */
data class ProvinceBean(val name: String, val city: List<CityBean>) : IPickerViewData, Serializable {
    override fun getPickerViewText(): String {
        return name
    }
}
