/*
 * Turns server order maps into Serializable HistoryOrder records whose fields each mirror one map
 * key, with parse(map) doing the work for both list helpers. parse(list) keeps every non-null
 * record. parseWithoutCommentAndCancel also drops records whose status text equals "已取消". All
 * properties are public vars, so callers may change a record after parsing.
 */
package com.calrerio.app.service.bean

import android.text.TextUtils
import com.calrerio.app.application.util.parseDouble
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseLong
import com.calrerio.app.application.util.parseString
import java.io.Serializable

class HistoryOrder : Serializable {
    companion object {
        fun parse(list: List<Map<String, Any?>>): List<HistoryOrder> {
            val result: MutableList<HistoryOrder> = ArrayList<HistoryOrder>()
            for (item in list) {
                val record = parse(item)
                // parse(map) returns null only for a null map, so with non-null entries the output
                // keeps the input's length and order.
                if (record != null) result.add(record)
            }
            return result
        }

        fun parseWithoutCommentAndCancel(list: List<Map<String, Any?>>): List<HistoryOrder> {
            val result: MutableList<HistoryOrder> = ArrayList<HistoryOrder>()
            for (item in list) {
                val record = parse(item)
                // TextUtils.equals treats a null status as unequal to the literal, so records with
                // no status are kept. Only an exact match is removed, so "已取消 " with a trailing
                // space stays.
                if (record != null
                        && !TextUtils.equals("已取消", record.status)
                        ) result.add(record)
            }
            return result
        }

        fun parse(map: Map<String, Any?>?): HistoryOrder? {
            if (map == null)
                return null
            val order = HistoryOrder()
            order.objectId = parseString(map, "id")
            // The record id comes from "id" and the order number from "sorderid", so objectId and
            // orderId hold separate values.
            order.orderId = parseString(map, "sorderid")
            order.productId = parseString(map, "nid")
            order.orderTime = parseLong(map, "created")
            order.type = parseString(map, "product_type")
            order.price = parseDouble(map, "price")
            order.totalPrice = parseDouble(map, "total_price")
            order.amount = parseInt(map, "amount")
            order.alipayId = parseString(map, "alipay_order_id")
            order.wechatId = parseString(map, "weixin_order_id")
            order.expressId = parseString(map, "express_id")
            order.status = parseString(map, "status")
            order.payment = parseString(map, "payment")
            order.title = parseString(map, "title")
            order.imageUri = parseString(map, "uri")
            order.remainingTime = parseInt(map, "remaining_time")
            return order
        }

    }

    var objectId: String? = null
    var orderId: String? = null
    var productId: String? = null
    var type: String? = null
    var amount: Int = 0
    var price: Double = 0.0
    var totalPrice: Double = 0.0
    var expressId: String? = null
    var alipayId: String? = null
    var wechatId: String? = null
    var payment: String? = null
    var status: String? = null
    var imageUri: String? = null//图片
    var title: String? = null
    var orderTime: Long =0
    var remainingTime: Int = 0
}
