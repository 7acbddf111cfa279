/*
 * Holds one time slot's start and end, its rest window, a check code and an hour, read from JSON
 * keys by Gson and passable as Serializable.
 */
package com.calrerio.app.service.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//时段状态
public data class TimeStatusBean(
    @SerializedName("begin")
    var beginTime:Long,
    @SerializedName("end")
    var endTime:Long,
    @SerializedName("rest_begin")
    var fromBeginTime:Long,
    @SerializedName("rest_end")
    var fromEndTime:Long,
    @SerializedName("check")
    var status:Int,
    var hour:Int
): Serializable {
    companion object {
        /**
         * Codes 1, 2 and 3 give the in-progress, not-started and ended labels; any other code,
         * such as 0, gives an empty string.
         */
        fun getStatusStr(status : Int):String{
            return when(status){
                1 -> "进行中"
                2 -> "未开始"
                3 -> "已结束"

                else -> {""}
            }
        }
    }
}
