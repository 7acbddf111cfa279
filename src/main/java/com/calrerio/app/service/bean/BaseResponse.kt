package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * 服务返回的数据格式，都是统一的这个格式
 */
data class BaseResponse<out T>(val code: Int, val msg: String, val fre_msg: String = "", val data: T) : Serializable
