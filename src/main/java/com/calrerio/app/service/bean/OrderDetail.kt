/*
 * Holds one order's prices, shipping details, recipient and status, built from an untyped
 * string-keyed map rather than by a JSON library. The companion parse copies each value through
 * the shared parse helpers, turning the server's snake_case keys into these properties, and the
 * class is Serializable.
 */
package com.calrerio.app.service.bean

import com.calrerio.app.application.util.parseDouble
import com.calrerio.app.application.util.parseInt
import com.calrerio.app.application.util.parseString

import java.io.Serializable

class OrderDetail : Serializable {
  var objectId: String? = null
  var created:String? = null
  var totalPrice = 0.0
  var marketPrice = 0.0
  var price = 0.0
  var expressFee = 0.0
  var expressProvider: String? = null
  var expressId: String? = null
  var status = 0
  var title: String? = null
  var type: String? = null

  var mobile: String? = null
  var name: String? = null
  var address: String? = null
  var url: String? = null
  var orderId: String? = null
  var kvurl: String? = null
  /**
   * parse never sets this, so it stays 0 unless a caller assigns it.
   */
  var remainingTime = 0

  companion object {
    /**
     * Gives null only for a null map; otherwise it reads each key once into a new instance, with
     * renamed keys such as "full_name" to name, "uri" to url and "sorderid" to orderId.
     */
    fun parse(map: Map<String, Any>?): OrderDetail? {
      if (map == null) {
        return null
      }
      val detail = OrderDetail()
      detail.objectId = parseString(map, "id")
      detail.created = parseString(map,"created")
      detail.totalPrice = parseDouble(map, "total_price")
      detail.marketPrice = parseDouble(map, "market_price")
      detail.price = parseDouble(map, "price")
      detail.expressFee = parseDouble(map, "express_fee")
      detail.expressProvider = parseString(map, "express_provider")
      detail.expressId = parseString(map, "express_id")
      detail.status = parseInt(map, "status")
      detail.title = parseString(map, "title")
      detail.type = parseString(map, "type")

      detail.mobile = parseString(map, "mobile")
      detail.name = parseString(map, "full_name")
      detail.address = parseString(map, "address")
      detail.url = parseString(map, "uri")
      detail.orderId = parseString(map, "sorderid")
      detail.kvurl = parseString(map, "main_kv")
      return detail
    }
  }
}
