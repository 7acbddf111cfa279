/*
 * Flattens raw banner maps into ArrayMap models. parse runs four helpers on one fresh map: they
 * copy the type, take the image from the nested images map's self entry, store a url or nid
 * depending on the type, and copy the parameter string.
 */
package com.calrerio.app.service.bean

import android.support.v4.util.ArrayMap
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseString

class BannerBean {

    companion object {

        private const val TYPE_DISPLAY = 0

        private const val TYPE_SHARE = 1

        private const val TYPE_ONE_BUY = 2

        private const val TYPE_WEB = 3


        /**
         * A null map returns null. Otherwise the type and parameter keys are always written, and
         * image, url or nid only when they apply.
         */
        fun parse(map: Map<String, Any>?): Map<String, Any>? {
            if (map == null)
                return null

            val model = ArrayMap<String, Any>()
            parseType(map, model)
            parseImages(map, model)
            parsePara(map, model)
            parseParameter(map, model)

            return model
        }

        /**
         * Every map here is non-null, so each entry yields a model, kept in input order.
         */
        fun parse(list: List<Map<String, Any>>): MutableList<Map<String, Any>> {
            val models = mutableListOf<Map<String, Any>>()
            for (map in list) {
                parse(map)?.let {
                    models.add(it)
                }
            }

            return models
        }


        /**
         * 解析类型
         */
        private fun parseType(map: Map<String, Any>, model: ArrayMap<String, Any>) {
            val type = parseInt(map, "type")

            model["type"] = type
        }

        /**
         * 解析图片
         */
        private fun parseImages(map: Map<String, Any>, model: ArrayMap<String, Any>) {
            val images = parseMap(map, "images")
            // Without an images map, the image key is left absent.
            if (images != null) {
                model["image"] = parseString(images, "self")
            }

        }

        /**
         * 解析参数
         */
        private fun parseParameter(map: Map<String, Any>, model: ArrayMap<String, Any>) {

            val parameter = parseString(map, "parameter")
            model["parameter"] = parameter
        }

        /**
         * 内容Id或者链接地址
         */
        private fun parsePara(map: Map<String, Any>, model: ArrayMap<String, Any>) {

            // Type 3 stores parameter as url, type 0 stores nothing, and any other type stores it
            // as nid; for example, type 2 gives nid.
            if (parseInt(map, "type") == TYPE_WEB) {
                model["url"] = parseString(map, "parameter")
            } else if (parseInt(map, "type") != TYPE_DISPLAY) {
                model["nid"] = parseString(map, "parameter")
            }

        }

    }
}
