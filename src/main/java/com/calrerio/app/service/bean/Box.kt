/*
 * Builds Box models from loosely typed maps, where each value is read by key through the parse
 * helpers. The public parse turns one map into a Box by reading top-level keys and then running
 * the private helpers for nested keys. The list overload applies it to each map. Most setters are
 * private, so only the companion fills those fields. The isChecked, isLoaded, inedit and
 * type_machine_name fields stay writable by callers.
 */
package com.calrerio.app.service.bean

import com.calrerio.app.application.util.parseDouble
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseLong
import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseMapList
import com.calrerio.app.application.util.parseString
import java.io.Serializable
import java.util.ArrayList

class Box : Serializable {
    var objectId: String? = null
        private set
    var name: String? = null
        private set
    var inBox: Int = 0
        private set
    var stock: Int = 0
        private set
    var price: Double = 0.0
        private set
    var orgPrice: Double = 0.0
        private set
    var desc: String? = null
        private set
    /**
     * Java callers see this getter as isHasOrigin(), and parse never assigns it.
     */
    @get:JvmName("isHasOrigin")
    var hasOrigin: Boolean = false
        private set
    var isFree: Boolean = false
        private set
    var status: Int = 0
        private set
    var isChecked: Boolean = false
    var imageList: MutableList<String>? = null
        private set
    var date: String? = null
        private set
    var type: String? = null
        private set

    var isLoaded: Boolean = false
    var type_machine_name: String? = null
    var remaining: Int = 0
        private set
    var created: Long = 0
        private set
    /**
     * The Java getter name is forced to isInedit() instead of the default getInedit().
     */
    @get:JvmName("isInedit")
    var inedit: Boolean = false

    companion object {
        /**
         * The value of type_machine_name is compared with this constant to decide isFree.
         */
        val TYPE_SHARED = "share_product"
        val TYPE_LOTTERY = "product"

        /**
         * Returns null only when the map itself is null; any other input yields a Box, with absent
         * keys left to the helpers' fallbacks.
         */
        fun parse(`object`: Map<String, Any>?): Box? {
            if (`object` == null)
                return null

            val model = Box()

            model.objectId = parseString(`object`, "nid")
            model.name = parseString(`object`, "label")
            // Only this read passes an explicit fallback, so a missing num_in_box gives 0.
            model.inBox = parseInt(`object`, "num_in_box", 0)
            model.remaining = parseInt(`object`, "remaining")
            model.price = parseDouble(`object`, "price")
            model.created = parseLong(`object`, "created")

            parseDesc(`object`, model)
            parseOrgPrice(`object`, model)

            // The list must exist before parseImages runs, because that helper dereferences it
            // with !! and would throw on null.
            model.imageList = ArrayList<String>()
            parseImages(`object`, model)
            model.type = parseString(`object`, "type")
            // The same created key is read twice, once as the string date and once above as the
            // long created.
            model.date = parseString(`object`, "created")
            // This is true only for an exact match with share_product; any other value or a
            // missing key gives false.
            model.isFree = parseString(`object`, "type_machine_name") == TYPE_SHARED
            model.type_machine_name = parseString(`object`, "type_machine_name")

            return model
        }

        /**
         * Reads body.und[0].value, so with {"body":{"und":[{"value":"x"}]}} desc becomes "x"; a
         * missing level or an empty und list leaves desc null.
         */
        private fun parseDesc(`object`: Map<String, Any>, model: Box) {
            val bodyObj = parseMap(`object`, "body")
            if (bodyObj != null) {
                val list: List<Map<String, Any>>? = parseMapList(bodyObj, "und")
                if (list != null && list.isNotEmpty()) {
                    model.desc = parseString(list[0], "value")
                }
            }
        }

        private fun parsePrice(`object`: Map<String, Any>, model: Box) {
            val priceObj = parseMap(`object`, "field_price")
            if (priceObj != null) {
                val list: List<Map<String, Any>>? = parseMapList(priceObj, "und")
                if (list != null && list.isNotEmpty()) {
                    model.price = parseDouble(list[0], "value")
                }
            }
        }

        /**
         * orgPrice is set only when sku_product is present, and otherwise it keeps its default of
         * 0.0.
         */
        private fun parseOrgPrice(`object`: Map<String, Any>, model: Box) {
            val priceObj = parseMap(`object`, "sku_product")
            if (priceObj != null) {
                model.orgPrice = parseDouble(priceObj, "market_price")
            }
        }

        private fun parseStock(`object`: Map<String, Any>, model: Box) {
            val priceObj = parseMap(`object`, "field_total_num")
            if (priceObj != null) {
                val list: List<Map<String, Any>>? = parseMapList(priceObj, "und")
                if (list != null && list.isNotEmpty()) {
                    model.stock = parseInt(list[0], "value")
                }
            }
        }

        /**
         * Adds at most one URL, taken from sku_product.image_on_item_in_box.self, and skips it
         * when it is null or empty.
         */
        private fun parseImages(`object`: Map<String, Any>, model: Box) {
            val obj = parseMap(`object`, "sku_product")
            if (obj != null) {
                val image = parseMap(obj, "image_on_item_in_box")
                if (image != null) {
                    val lst = parseString(image, "self")
                    if (lst != null && lst.isNotEmpty()) {
                        model.imageList!!.add(lst)
                    }
                }
            }
        }

        /**
         * Keeps the input order, with one Box for each map that parses to non-null.
         */
        fun parse(list: List<Map<String, Any>>): List<Box> {
            val listAll = ArrayList<Box>()
            for (item in list) {
                val box = parse(item)
                if (box != null) {
                    listAll.add(box)
                }
            }
            return listAll
        }
    }
}
