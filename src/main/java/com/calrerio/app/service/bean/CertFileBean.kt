/*
 * Describes one stored file; every field has a zero or empty default, so it can be built with no
 * arguments.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class CertFileBean(
  val fid : Int = 0,
  val uid : Int = 0,
  val filename : String = "",
  val uri : String = "",
  val filemime : String = "",
  val filesize : Int = 0,
  val status : Int = 0,
  val timestamp : Long = 0,
  val type : String = "",
):Serializable
