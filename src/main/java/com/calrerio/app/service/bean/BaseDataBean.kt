package com.calrerio.app.service.bean

import java.io.Serializable

/**
 * Serializable wrapper that carries one payload value in its data field.
 */
data class BaseDataBean<out T>(val data: T) : Serializable
