/*
 * Carries the order id, comment text and status of one review.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

class CommentRequest(
  val order_id : String,
  val comment: String,
  val status: String
) : Serializable
