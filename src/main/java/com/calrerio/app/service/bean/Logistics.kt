/*
 * Shipment tracking result holding codes, a state string, a success flag and timed trace entries.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class Logistics(
    val LogisticCode: String,
    val ShipperCode: String,
    val State: String,
    val EBusinessID: String,
    val Success: Boolean,
    var Traces: List<TracesBean>

) : Serializable {

    /**
     * A plain class, so instances compare by identity and have no generated toString or copy.
     */
    class TracesBean(
        val AcceptStation: String,
        val AcceptTime: String
    ) : Serializable

}
