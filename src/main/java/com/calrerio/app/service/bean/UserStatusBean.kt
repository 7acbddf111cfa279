/*
 * Serializable wrapper carrying a single integer status value.
 */
package com.calrerio.app.service.bean

import java.io.Serializable

data class UserStatusBean(val status:Int):Serializable{}
