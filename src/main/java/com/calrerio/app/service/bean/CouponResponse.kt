/*
 * Holds a coupon list response as Gson-mapped, Serializable classes. Each coupon's start time, end
 * time and status are not plain values: each sits one level down, inside an und list of small
 * wrapper beans.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CouponResponse(
    val data: List<CouponDataBean>
) : Serializable {
    /**
     * SerializedName maps the JSON keys nid, picture and created onto objectId, imageUri and
     * useTime. The other fields match their JSON keys by name.
     */
    class CouponDataBean(
        @SerializedName("nid")
        val objectId: String,
        val title: String,
        val cstatus: String,
        @SerializedName("picture")
        val imageUri: String,
        @SerializedName("created")
        val useTime: String,
        val field_starttime: CouponStartTimeBean,
        val field_endtime: CouponEndTimeBean,
        val field_status: CouponStatusBean
    ) : Serializable

    class CouponStatusBean(
        val und: List<StatusBean>
    ) : Serializable

    class StatusBean(val value: String) : Serializable

    class CouponStartTimeBean(
        val und: List<StartTimeBean>
    ) : Serializable

    class StartTimeBean(
        val safe_value: String
    ) : Serializable

    class CouponEndTimeBean(
        val und: List<EndTimeBean>
    ) : Serializable

    class EndTimeBean(
        val safe_value: String
    ) : Serializable
}
