/*
 * Wraps a mutable list of BuyBean entries that callers can change in place.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class BuyDataBean(val list: MutableList<BuyBean>) : Serializable
