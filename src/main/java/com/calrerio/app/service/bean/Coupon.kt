/*
 * Turns loosely typed maps, one per coupon, into Coupon objects, either one at a time or from an
 * iterator or list. Flat fields come straight from keys such as nid, title and picture. Two
 * private helpers dig the start and end times out of nested maps. The caller supplies the status
 * instead of it being read from the map, so every coupon in one batch gets the same status.
 */
package com.calrerio.app.service.bean

import com.calrerio.app.application.util.parseMap
import com.calrerio.app.application.util.parseMapList
import com.calrerio.app.application.util.parseString

class Coupon {
    var objectId: String? = null

    var title: String? = null

    var startTime: String? = null

    var endTime: String? = null

    var imageUri: String? = null

    var useTime: String? = null

    var cstatus: String? = null

    var status: Int = 0

    /**
     * Only objectId counts, so coupons with the same id are equal in sets and lists even if other
     * fields differ; two null ids are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Coupon) return false

        return other.objectId == this.objectId
    }

    override fun hashCode(): Int {
        return objectId?.hashCode() ?: 0
    }

    companion object {
        /**
         * Returns null only when the map is null.
         */
        fun parse(map: Map<String, Any>?, status: Int): Coupon? {
            if (map == null) return null

            val model = Coupon()
            model.objectId = parseString(map, "nid")
            model.title = parseString(map, "title")
            model.cstatus = parseString(map, "cstatus")
            model.imageUri = parseString(map, "picture")
            model.useTime = parseString(map, "created")
            model.status = status

            //开始时间
            parseStartTime(map, model)
            //结束时间
            parseEndTime(map, model)
            return model
        }

        /**
         * Every element must be a Map, since the cast is unchecked; any other element throws
         * ClassCastException.
         */
        fun parse(list: Iterator<Any>, status: Int): List<Coupon> {
            val models: MutableList<Coupon> = mutableListOf()
            while (list.hasNext()) {
                @Suppress("UNCHECKED_CAST")
                val map = list.next() as Map<String, Any>
                // 将单个对象转换成为Coupon对象
                val order = parse(map, status)
                if (order != null)
                    models.add(order)
            }
            return models
        }

        fun parse(lists: List<Map<String, Any>>, status: Int): List<Coupon> {
            val models: MutableList<Coupon> = mutableListOf()
            for (map in lists) {
                // 将单个对象转换成为Coupon对象
                val order = parse(map, status)
                if (order != null)
                    models.add(order)
            }
            return models
        }

        /**
         * Follows field_starttime, then its "und" list, then that list's first entry's safe_value;
         * a missing map or empty list leaves startTime null.
         */
        private fun parseStartTime(map: Map<String, Any?>, model: Coupon) {
            val startTimeMap = parseMap(map, "field_starttime")
            startTimeMap?.let{
                val startTimeList = parseMapList(startTimeMap, "und")
                if(startTimeList != null && startTimeList.size > 0) {
                    model.startTime = parseString(startTimeList[0], "safe_value")
                }
            }
        }

        /**
         * Same path under field_endtime fills endTime; the local names still say startTime.
         */
        private fun parseEndTime(map: Map<String, Any?>, model: Coupon) {
            val startTimeMap = parseMap(map, "field_endtime")
            startTimeMap?.let{
                val startTimeList = parseMapList(startTimeMap, "und")
                if(startTimeList != null && startTimeList.size > 0) {
                    model.endTime = parseString(startTimeList[0], "safe_value")
                }
            }
        }
    }
}
