/*
 * Holds box items in a Gson-mapped shape, plus a remaining count. Each item nests an image under
 * sku_product.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BoxResponse(val data: List<BoxDataBean>, val remain_boxproduct_num: Int) : Serializable {

    class BoxDataBean(val nid: String, val label: String, val stock: Int,
                      val remaining: Int, val type_machine_name: String, val sku_product: SkuBoxBean) : Serializable {
        /**
         * These flags are mutable and sit outside the constructor.
         */
        var isChecked: Boolean = false
        var isLoaded: Boolean = false
        var inedit: Boolean = false
    }
    class SkuBoxBean(val image_on_item_in_box: ImageOnItemInBoxBean) : Serializable
    /**
     * The JSON key self maps to url.
     */
    class ImageOnItemInBoxBean(@SerializedName("self") val url: String) : Serializable
}
