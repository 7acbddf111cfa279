/*
 * Builds a Serializable product record from a loosely typed server map, reading top-level keys
 * plus the nested "share", "sku_product", "field_image_for_list" and "participation_status" maps.
 * The companion's parse(map) creates an empty instance and fills it step by step. Private helpers
 * write straight into that instance, which is why properties with private setters can still be
 * assigned from the companion. parse(Iterator) maps a whole sequence, and getTypeName turns the
 * stored type key into a display label.
 */
package com.calrerio.app.service.bean

import android.text.TextUtils
import com.calrerio.app.application.util.parseDouble
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseMapList
import com.calrerio.app.application.util.parseString
import java.io.Serializable

class GoodDetail : Serializable {
    companion object {
        val TYPE_SHARED: String = "share_product"//分享类物品
        val TYPE_LOTTERY: String = "product"//抽奖商品
        /**
         * Maps a type key to its label: "share_product" gives "白领商品" and "product" gives "壹购商品".
         * An empty or any other key gives an empty string, so callers never receive null.
         */
        fun getTypeName(type: String): String {
            if (type.isEmpty()) {
                return ""
            } else if (TextUtils.equals(TYPE_SHARED, type)) {
                return "白领商品"
            } else if (TextUtils.equals(TYPE_LOTTERY, type)) {
                return "壹购商品"
            } else {
                return ""
            }
        }

        /**
         * Returns null only for a null map. Otherwise it always returns an instance, even when
         * every key is absent, and each field holds whatever the helpers yield for a missing key.
         */
        fun parse(map: Map<String, Any?>?): GoodDetail? {
            if (map == null) return null
            val good = GoodDetail()
            good.objectId = parseString(map, "nid")
            good.name = parseString(map, "label")
            good.status = parseInt(map, "status")
            // isInBox is true only when in_box parses to exactly 1; any other value, such as 0 or
            // 2, gives false.
            good.isInBox = parseInt(map, "in_box") == 1
            good.price = parseDouble(map, "price")
            // sold is read from the "stock" key, while remaining and inbox come from their own
            // keys, so the three counts are independent and never checked against one another.
            good.sold = parseInt(map, "stock")
            good.remaining = parseInt(map, "remaining")
            good.inbox = parseInt(map, "num_in_box")
            var shareDict = parseMap(map, "share")
            if (shareDict != null) {
                good.share = Share.parse(shareDict)
            }

            var skuProduct = parseMap(map, "sku_product")
            // Description and market price come only from sku_product; without it, desc stays null
            // and orgPrice stays 0.0.
            parseDesc(skuProduct, good)
            parseOrgPrice(skuProduct, good)
            // The list must exist before parseImages runs, because that helper appends through
            // imageList!!. It is created even when no images follow, so after parse it is empty
            // rather than null.
            good.imageList = ArrayList()
            parseImages(skuProduct, good)
            parseBannerImage(map, good)
            // A response without sku_product leaves imageOnOrder at null.
            if (skuProduct != null) parseOrderImage(skuProduct, good)

            good.type = parseString(map, "type_machine_name")

            // participantNum and isParticipant keep 0 and false when participation_status is
            // absent; isParticipant is true only when is_participate equals 1.
            var participation = parseMap(map, "participation_status")
            if(participation != null){
                good.participantNum = parseInt(participation, "total_participation")
                good.isParticipant = parseInt(participation, "is_participate") == 1
            }
            return good
        }

        private fun parseDesc(skuProduct: Map<String, Any?>?, model: GoodDetail) {
            if(skuProduct != null){
                model.desc = parseString(skuProduct, "detail_desc")
            }
        }

        private fun parseSimpleDesc(map: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(map, "field_description")
            if (itemDict != null) {
                var valueList = parseMapList(itemDict, "und")
                if (valueList != null && valueList.size > 0) {
                    var value = parseString(valueList[0], "safe_value")
                    model.simpleDesc = value
                }
            }
        }

        private fun parsePrice(map: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(map, "field_price")
            if (itemDict != null) {
                var valueList = parseMapList(itemDict, "und")
                if (valueList != null && valueList.size > 0) {
                    var value = parseDouble(valueList[0], "value")
                    model.price = value
                }
            }
        }

        private fun parseOrgPrice(skuProduct: Map<String, Any?>?, model: GoodDetail) {
            if(skuProduct != null){
                model.orgPrice = parseDouble(skuProduct, "market_price")
            }
        }

        private fun parseStock(map: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(map, "field_total_num")
            if (itemDict != null) {
                var valueList = parseMapList(itemDict, "und")
                if (valueList != null && valueList.size > 0) {
                    var value = parseInt(valueList[0], "value")
                    model.sold = value
                }
            }
        }

        private fun parseRemain(map: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(map, "field_remain_num")
            if (itemDict != null) {
                var valueList = parseMapList(itemDict, "und")
                if (valueList != null && valueList.size > 0) {
                    var value = parseInt(valueList[0], "value")
                    model.remaining = value
                }
            }
        }

        private fun parseInbox(map: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(map, "field_inbox_num")
            if (itemDict != null) {
                var valueList = parseMapList(itemDict, "und")
                if (valueList != null && valueList.size > 0) {
                    var value = parseInt(valueList[0], "value")
                    model.inbox = value
                }
            }
        }

        private fun parseImages(skuProduct: Map<String, Any?>?, model: GoodDetail) {
            if (skuProduct != null) {
                var valueList = parseMapList(skuProduct, "main_kv")
                if (valueList != null && valueList.size > 0) {
                    for (dict in valueList) {
                        var value = parseString(dict, "self")
                        if (value != null && value.length > 0) {
                            // Each main_kv entry adds its "self" string in source order, and
                            // entries whose "self" is null or empty are skipped. For three entries
                            // where the second is empty, the list ends with two URLs.
                            model.imageList!!.add(value)
                        }
                    }
                }
            }
        }

        private fun parseBannerImage(map: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(map, "field_image_for_list")
            if (itemDict != null) {
                var valueList = parseMapList(itemDict, "und")
                if (valueList != null && valueList.size > 0) {
                    var value = valueList[0]
                    var image = parseString(value, "uri")
                    if (image == null || !image.startsWith("http")) {
                        image = parseString(value, "thumb")
                    }
                    // bannerImage is written only for a non-empty result, so it stays null when
                    // neither key yields text.
                    if (image != null && image.length > 0) {
                        model.bannerImage = image
                    }
                }
            }
        }

        private fun parseOrderImage(skuProduct: Map<String, Any?>, model: GoodDetail) {
            var itemDict = parseMap(skuProduct, "image_on_order")
            if (itemDict != null) {
                // When image_on_order is a map, imageOnOrder takes whatever "self" yields, which
                // may be null.
                var value = parseString(itemDict, "self")
                model.imageOnOrder = value
            }
        }

        /**
         * Drains the iterator, so a given iterator can be used only once. Results keep iteration
         * order, and any entry for which parse returns null is left out.
         */
        fun parse(list: Iterator<Map<String, Any?>>): List<GoodDetail> {
            val result: MutableList<GoodDetail> = ArrayList<GoodDetail>()
            while (list.hasNext()) {
                val item = parse(list.next())
                if (item != null) {
                    result.add(item)
                }
            }
            return result
        }

    }

    var objectId: String? = null
    var type: String? = null
    var name: String? = null  //商品名称
    var desc: String? = null
        private set //商品描述
    var simpleDesc: String? = null
        private  set//商品描述
    var orgPrice: Double= 0.0 //原价
        private  set
    var price: Double = 0.0 //抽奖价
    var inbox: Int = 0
        private  set//放盒份数
    var remaining: Int = 0  //剩余份数
        private  set
    var sold: Int = 0   //发售总量
        private  set
    var imageList: MutableList<String>? = null
    /**
     * Private with no accessor, so only code inside this class reads or writes it;
     * parseBannerImage is what fills it.
     */
    private var bannerImage: String? = null//list中的图片
    var imageOnOrder:String? = null  //订单中的缩略图
    /**
     * Exposes the getter to Java callers as isInedit().
     */
    @get:JvmName("isInedit")
    var inedit: Boolean = false //是否可以编辑
    var status: Int = 0  //抽奖状态
        private set
    var remainingTime: Int = 0
    var isInBox: Boolean = false
    var isParticipant:Boolean = false  //用户是否参与抽奖
        private  set
    var participantNum: Int = 0  //参与人
        private  set
    var isChecked: Boolean = false

    /**
     * parse leaves these order fields, like isChecked, isLoaded and remainingTime, at their
     * defaults.
     */
    var id: Int = 0
    var orderId: Int = 0

    var sorderid: String? = null
    var amount: Int = 0

    var isLoaded: Boolean = false

    var share: Share? = null
        private set
    var provider: Provider? = null
        private set
}
