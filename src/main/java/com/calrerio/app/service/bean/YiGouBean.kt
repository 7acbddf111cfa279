/*
 * Turns loosely typed map data, such as a decoded JSON product record, into a serializable product
 * bean whose fields, apart from remaining, can only be set from inside the class. The companion's
 * map parse reads id, name, price, stock, remaining and type from top-level keys. It reads the
 * description, market price, banner image and share image from the nested sku_product map, while
 * the picture list comes from the top-level field_pictures. The list and iterator overloads run
 * each element through that single-map parse and collect the results.
 */
package com.calrerio.app.service.bean

import com.calrerio.app.application.util.parseDouble
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseMapList
import com.calrerio.app.application.util.parseString
import java.io.Serializable

class YiGouBean : Serializable {
    /**
     * 商品id
     */
    var objectId: String? = null
        private set
    /**
     * 商品名称
     */
    var name: String? = null
        private set
    /**
     * product类型为抽奖类型， share_product类型为购买分享类型
     */
    var type: String? = null
        private set
    /**
     * 商品状态
     */
    var status: Int = 0
        private set
    /**
     * 商品售价
     */
    var price: Double = 0.0
        private set
    /**
     * 原价
     */
    var orgPrice: Double = 0.0
        private set
    /**
     * 详情
     */
    var desc: String? = null
        private set
    /**
     * 是否显示原价
     */
    @get:JvmName("isHasOrigin")
    var hasOrigin: Boolean = false
        private set
    /**
     * 总数量
     */
    var stock: Int = 0
        private set
    /**
     * 配货情况
     */
    var remaining: Int = 0
    /**
     * 轮播图
     */
    var imageList: MutableList<String>? = null
        private set
    /**
     * banner图
     */
    var bannerImage: String? = null
        private set
    /**
     * 分享设置图
     */
    var shareImage: String? = null
        private set

    companion object {

        /**
         * TYPE_LOTTERY，抽奖类型商品
         */
        val TYPE_LOTTERY = "product"
        /**
         * TYPE_SHARED，转售类型商品
         */
        val TYPE_SHARED = "share_product"

        /**
         * Returns null only for a null map; otherwise it returns a bean, filling each field
         * through the map parse extensions even when a key is absent.
         */
        fun parse(map: Map<String, Any?>?): YiGouBean? {
            if (map == null) return null
            val model = YiGouBean()
            model.objectId = map.parseString("nid")
            model.name = map.parseString("label")
            model.price = map.parseDouble("price")
            model.stock = map.parseInt("stock")
            model.remaining = map.parseInt("remaining")
            // sku_product may be absent, so every step in this block swaps in an empty map
            // (parseDesc does this internally), and the bean is still built with whatever the
            // sku-based fields read from an empty map.
            map.parseMap("sku_product").also {
                parseDesc(it, model)
                model.orgPrice = (it ?: emptyMap()).parseDouble("market_price")
                // Created here because parseImages adds entries through imageList!! and would
                // throw if the list were still null.
                model.imageList = mutableListOf()
                // 图片列表取自顶层数据，而非sku_product
                parseImages(map, model)
                parseBannerImage(it ?: emptyMap<String, Any>(), model)
                parseShareImage(it ?: emptyMap<String, Any>(), model)
            }

            model.type = map.parseString("type_machine_name")
            return model
        }

        private fun parseDesc(map: Map<String, *>?, model: YiGouBean) {
            model.desc = (map ?: emptyMap<String, Any>()).parseString("detail_desc")
        }

        private fun parsePrice(map: Map<String, *>, model: YiGouBean) {
            map.parseMap("field_price")?.let {
                it.parseMapList("und").apply {
                    if (this.isNotEmpty()) {
                        model.price = (this[0] as Map<String, *>).parseDouble("value")
                    }
                }
            }
        }

        private fun parseOrgPrice(map: Map<String, *>, model: YiGouBean) {
            map.parseMap("field_origin_price")?.let {
                it.parseMapList("und").apply {
                    if (this.isNotEmpty()) {
                        model.orgPrice = (this[0] as Map<String, *>).parseDouble("value")
                    }
                }
            }
        }

        private fun parseStock(map: Map<String, *>, model: YiGouBean) {
            map.parseMap("field_total_num")?.let {
                it.parseMapList("und").apply {
                    if (this.isNotEmpty()) {
                        model.stock = (this[0] as Map<String, *>).parseInt("value")
                    }
                }
            }
        }

        private fun parseImages(map: Map<String, *>, model: YiGouBean) {
            map.parseMap("field_pictures")?.let {
                it.parseMapList("und").apply {
                    if (this.isNotEmpty()) {
                        this.forEach { map ->
                            var pic = map.parseString("uri")

                            if (!pic.startsWith("http")) {
                                pic = map.parseString("thumb")
                            }

                            if (pic.isNotEmpty()) {
                                model.imageList!!.add(pic)
                            }
                        }
                    }
                }
            }
        }

        /**
         * 解析banner图片字段
         */
        private fun parseBannerImage(map: Map<String, *>, model: YiGouBean) {
            // The banner URL is the self key of the nested image object; if that object is
            // missing, bannerImage stays null.
            map.parseMap("image_for_yigou_list")?.let {
                model.bannerImage = it.parseString("self")
            }
        }

        /**
         * 解析分享设置图字段
         */
        private fun parseShareImage(map: Map<String, *>, model: YiGouBean) {
            // Same shape as the banner lookup; shareImage stays null when image_for_share_list is
            // missing.
            map.parseMap("image_for_share_list")?.let {
                model.shareImage = it.parseString("self")
            }
        }


        /**
         * Keeps the input order and adds only the non-null parse results.
         */
        fun parse(list: List<Map<String, Any?>>): MutableList<YiGouBean> {
            val results = mutableListOf<YiGouBean>()
            list.forEach {
                parse(it)?.let { bean ->
                    results.add(bean)
                }
            }
            return results
        }

        /**
         * Consumes the iterator, so it is exhausted afterwards and cannot be read again.
         */
        fun parse(list: Iterator<Map<String, Any?>>): MutableList<YiGouBean> {
            val results = mutableListOf<YiGouBean>()
            while (list.hasNext()) {
                parse(list.next())?.let { bean ->
                    results.add(bean)
                }
            }
            return results
        }
    }
}
