/*
 * Holds an order's expected ship date as an unparsed, non-null string.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class OrderExpectedTime(
  val expected_ship_date: String
): Serializable
