/*
 * Mutable holder for order counts by status, each starting at zero.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

class OrderSizeBean : Serializable {
    var waitPaySize: Int = 0
    var waitShipSize: Int = 0
    var waitCommentSize: Int = 0
}
