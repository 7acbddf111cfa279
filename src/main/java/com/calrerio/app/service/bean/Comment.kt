/*
 * Models one order review as plain serializable data, with the reviewed node and the order comment
 * nested as inner classes.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class Comment (
  //每笔订单的总实收款 total_price
  val total_price : String,
  val sorderid : String,
  //对卖家的评论
  val comment : String,
  val created : String,
  //用户评论时的图文ng，中间用逗号分割
  val img : String,
  //卖家具体信息包括id 昵称 标题等
  val node : NodeBean,
  //用户对买家的点评
  val order_comment : OrderCommentBean
) : Serializable {
  /**
   * Identifies the reviewed node by number, type and title.
   */
  data class NodeBean (
    val nid : Int,
    val type : String,
    val title : String
  ) : Serializable
  
  data class OrderCommentBean (
    val comment : String,
    val status : String,
    val time : String
  ) : Serializable
}
