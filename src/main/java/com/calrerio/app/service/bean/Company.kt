/*
 * Holds a name and an address; name and isFooter stay mutable, and isFooter defaults to false.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class Company(
  var name : String,
  val address: String,
  var isFooter: Boolean = false
) : Serializable
