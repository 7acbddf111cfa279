/*
 * Invitation summary with a count, a share image, invitee records and invite products, all
 * Java-serializable.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InvitationBean(
    val count: Int,
    @SerializedName("share_img")
    val shareImg: String,
    val data: List<DataBean>,
    @SerializedName("invite_product")
    val inviteProduct: List<InviteProductBean>

) : Serializable {

    /**
     * Nested types implement Serializable because serializing the outer object also writes these
     * list elements.
     */
    data class DataBean(
        val username: String,
        val name: String,
        val time: String,
        @SerializedName("order_id")
        val orderId: String
    ) : Serializable

    data class InviteProductBean(
        val nid: Int,
        val title: String
    ) : Serializable

}
