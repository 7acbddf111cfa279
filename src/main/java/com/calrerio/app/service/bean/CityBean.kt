/*
 * Pairs a city name with the list of its area names.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CityBean (
  val name : String,
  val area : List<String>
) : Serializable
