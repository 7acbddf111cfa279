/*
 * Holds one buyable item, where every field except nid is a string, so prices need parsing.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class BuyBean(val title: String,
                   val type: String,
                   val total_num: String,
                   val uri: String,
                   val price: String,
                   val nid: Int,
                   val market_price: String) : Serializable
